/*
 * Drives the host activity's support FragmentManager for the viewer: it adds fragments into
 * R.id.container, each with its own back-stack entry, pops all entries, counts them and handles
 * back presses. backPress first lets a PDFPageGridFragment consume the press; otherwise it pops
 * one entry and re-activates the fragment now on top. The last added tag is kept in the static
 * mLastTag, which all instances share.
 */
package com.github.welledex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.github.welledex.R;

public class PDFFragmentManager {

    private static String mLastTag      = "";
    private FragmentActivity activity;

    public PDFFragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public  PDFFragmentManager(AppCompatActivity activity){
        this.activity = activity;
    }

    public  void updateContentWithData(Fragment fragment, String tag , Bundle bundle){

        try {
            Log.e("TAG", tag);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if(bundle != null){
                fragment.setArguments(bundle);
            }

            // add keeps earlier fragments in the container beneath the new one; the tag names both
            // the fragment and its back-stack entry.
            fragmentTransaction.add(R.id.container,fragment,tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();

            mLastTag        = tag;
            Log.e("Last tag",tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void clearAllFragments(FragmentActivity activity) {
        try {
            FragmentManager aFragmentManager = activity.getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; this uses the activity
            // passed in, not the field.
            aFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBackstackCount(){
        FragmentManager aFragmentManager    = activity.getSupportFragmentManager();
        return aFragmentManager.getBackStackEntryCount();
    }


    public void backPress( Integer currentItem) {
        FragmentManager aFragmentManager    = activity.getSupportFragmentManager();
        if (aFragmentManager.getBackStackEntryCount() > 0) {
            // Takes the fragment at position count - 1 in getFragments, which assumes one fragment
            // per entry in adding order; with 2 entries that is index 1.
            Fragment aCurrentFragment = aFragmentManager.getFragments().get(aFragmentManager.getBackStackEntryCount() - 1);

            if(aCurrentFragment instanceof PDFPageGridFragment) {
                // true means the grid handled back itself, so nothing is popped.
                if (((PDFPageGridFragment) aCurrentFragment).backpress()){
                    return;
                }
            }
            aFragmentManager.popBackStack();
            // Runs the pop now, so the count read next already excludes it.
            aFragmentManager.executePendingTransactions();

            if (aFragmentManager.getBackStackEntryCount() > 0) {
                Log.d("TAG", "CURRENT FRAGMENT BACK STACK CLASS " + aFragmentManager.getBackStackEntryAt(aFragmentManager.getBackStackEntryCount() - 1).getName());
                Fragment aFragment = aFragmentManager.getFragments().get(aFragmentManager.getBackStackEntryCount() - 1);
                aFragment.onResume();
                if (aFragment instanceof PDFPageGridFragment) {
                    ((PDFPageGridFragment) aFragment).onResumeFragment(currentItem);
                }

                if (aFragment instanceof FullPDFViewFragment) {
                    ((FullPDFViewFragment) aFragment).onResumeFragment();
                }
            }
        }
    }


}
