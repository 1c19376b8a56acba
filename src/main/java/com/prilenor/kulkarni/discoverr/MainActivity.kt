package com.prilenor.kulkarni.discoverr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    /**
     * The [android.support.v4.view.PagerAdapter] that will provide
     * fragments for each of the sections. We use a
     * [FragmentPagerAdapter] derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * [android.support.v4.app.FragmentStatePagerAdapter].
     */
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        startService(Intent(this, topic_notifications::class.java))
        startService(Intent(this, notification_service::class.java))

        container.adapter = mSectionsPagerAdapter
        // Opens on the middle page (TAB2) rather than the first.
        container.currentItem = 1

        // The toolbar is still registered as the support action bar above, so it is hidden here
        // rather than never set.
        getSupportActionBar()!!.hide()
        container.addOnPageChangeListener( object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Pages 0 and 1 pass 0 to resumebt and page 2 passes 1; any other index calls nothing,
            // which cannot happen while getCount returns 3.
            override fun onPageSelected(p0: Int) {
                if(p0 == 0)
                    TAB3().resumebt(0,this@MainActivity)
                if(p0 == 1)
                    TAB3().resumebt(0,this@MainActivity)
                if(p0 == 2)
                    TAB3().resumebt(1,this@MainActivity)
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.getItemId()

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls this only when no fragment is already held for the position.
         * Positions outside 0..2 would return null, but getCount keeps the pager within that
         * range.
         */
        override fun getItem(position: Int): Fragment? {

            var fragment : Fragment? = null
            when (position) {
                0 -> fragment = TAB1()
                1 -> return TAB2()
                2 -> fragment = TAB3()
            }
            return fragment
        }

        /**
         * Must stay equal to the number of branches in getItem and to the page indexes handled in
         * onPageSelected.
         */
        override fun getCount(): Int {
            // Show 3 total pages.
            return 3
        }
    }
}
