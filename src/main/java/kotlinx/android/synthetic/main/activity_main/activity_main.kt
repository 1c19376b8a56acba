package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import com.prilenor.kulkarni.discoverr.R

/**
 * The views of layout activity_main that MainActivity reaches through this synthetic import.
 */
val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.container: ViewPager
    get() = findViewById(R.id.container)
