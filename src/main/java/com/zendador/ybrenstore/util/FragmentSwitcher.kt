/*
 * Shows one fragment from an index-keyed table inside a container view and hides the others, in a
 * single transaction. Each table entry is a ModelHolder that pairs a fragment class with a lazily
 * created fragment, so a fragment is built on its first show and reused after that. The three
 * showFragment overloads run the same loop and differ only in which fragment manager they use and
 * where the arguments Bundle comes from. Callers must key the map 0 to size-1 with no gaps,
 * because every index in that range is looked up.
 */
package com.zendador.ybrenstore.util

import android.os.Bundle
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.fragment.BaseFragment

object FragmentSwitcher {

    fun init(mapFragment: Map<Int, ModelHolder>?) {
    }

    /**
     * Uses the activity's supportFragmentManager. Example: with four entries and showPosition 2,
     * entry 2 is added or shown, and any of 0, 1 and 3 that is visible is hidden.
     */
    fun showFragment(activity: BaseActivity, contentFrameId: Int, showPosition: Int, mapFragment: Map<Int, ModelHolder>) {
        // Returns with no change for any index at or past the map size. A negative index passes
        // this check but matches no entry, so visible fragments are hidden and nothing is shown.
        if (showPosition > mapFragment.size - 1) return
        val transaction = activity.supportFragmentManager.beginTransaction()
        for (i in 0 until mapFragment.size) {
            // A missing key in 0 until size makes this !! throw.
            val fragmentInfo = mapFragment[i]!!
            if (i == showPosition) {
                // Lazy creation: the fragment is built only the first time its slot is shown, then
                // kept in the holder for later calls.
                if (fragmentInfo.getModel() == null) {
                    try {
                        val clazz = fragmentInfo.getTargetClass()
                        // Reflective creation needs a public no-argument constructor on the target
                        // class. If it throws, the error is printed and the model stays null, so
                        // the !! below throws instead.
                        fragmentInfo.setModel(clazz!!.newInstance() as BaseFragment)
                        val args = Bundle()
                        // The new fragment receives its own slot index under "Position".
                        args.putInt("Position", showPosition)
                        fragmentInfo.getModel()!!.setArguments(args)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // A fragment not yet attached must be added to the container; one already added is
                // only made visible again, which keeps its state.
                if (!fragmentInfo.getModel()!!.isAdded) {
                    transaction.add(contentFrameId, fragmentInfo.getModel()!!)
                } else {
                    transaction.show(fragmentInfo.getModel()!!)
                }
            } else {
                // Only fragments that exist and are visible are hidden, so slots never shown are
                // skipped.
                if (fragmentInfo.getModel() != null && fragmentInfo.getModel()!!.isVisible) {
                    transaction.hide(fragmentInfo.getModel()!!)
                }
            }
        }
        // The add, show and hide steps take effect together when the commit is executed.
        transaction.commit()
    }


    /**
     * Same as the activity overload, but uses the given fragment's getFragmentManager(), which
     * must not be null.
     */
    fun showFragment(fragment: BaseFragment, contentFrameId: Int, position: Int, mapFragment: Map<Int, ModelHolder>) {
        if (position > mapFragment.size - 1) return
        val transaction = fragment.getFragmentManager()!!.beginTransaction()
        for (i in 0 until mapFragment.size) {
            val fragmentInfo = mapFragment[i]!!
            if (i == position) {
                if (fragmentInfo.getModel() == null) {
                    try {
                        val clazz = fragmentInfo.getTargetClass()
                        fragmentInfo.setModel(clazz!!.newInstance() as BaseFragment)
                        val args = Bundle()
                        args.putInt("Position", position)
                        fragmentInfo.getModel()!!.setArguments(args)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                if (!fragmentInfo.getModel()!!.isAdded) {
                    transaction.add(contentFrameId, fragmentInfo.getModel()!!)
                } else {
                    transaction.show(fragmentInfo.getModel()!!)
                }
            } else {
                if (fragmentInfo.getModel() != null && fragmentInfo.getModel()!!.isVisible) {
                    transaction.hide(fragmentInfo.getModel()!!)
                }
            }
        }
        transaction.commit()
    }
    /**
     * Passes the caller's bundle as the new fragment's arguments. "Position" is written into that
     * bundle first. This happens only when the fragment is first created; later calls leave the
     * bundle unused.
     */
    fun showFragment(fragment: BaseFragment, contentFrameId: Int, position: Int,bundle:Bundle, mapFragment: Map<Int, ModelHolder>) {
        if (position > mapFragment.size - 1) return
        val transaction = fragment.getFragmentManager()!!.beginTransaction()
        for (i in 0 until mapFragment.size) {
            val fragmentInfo = mapFragment[i]!!
            if (i == position) {
                if (fragmentInfo.getModel() == null) {
                    try {
                        val clazz = fragmentInfo.getTargetClass()
                        fragmentInfo.setModel(clazz!!.newInstance() as BaseFragment)
                        bundle.putInt("Position", position)
                        fragmentInfo.getModel()!!.setArguments(bundle)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                if (!fragmentInfo.getModel()!!.isAdded) {
                    transaction.add(contentFrameId, fragmentInfo.getModel()!!)
                } else {
                    transaction.show(fragmentInfo.getModel()!!)
                }
            } else {
                if (fragmentInfo.getModel() != null && fragmentInfo.getModel()!!.isVisible) {
                    transaction.hide(fragmentInfo.getModel()!!)
                }
            }
        }
        transaction.commit()
    }
    fun prepareFragment(fragment: BaseFragment, mapFragment: Map<Int, ModelHolder>) {
    }

}
