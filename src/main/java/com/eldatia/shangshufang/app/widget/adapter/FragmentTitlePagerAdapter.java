package com.eldatia.shangshufang.app.widget.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eldatia.shangshufang.app.units.course.page.CourseLogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with the titles that the tab strips show.
 */
public class FragmentTitlePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTitlePagerAdapter(Context context, FragmentManager manager) {
        // Only the current page is resumed; the others stay started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        // Fragments and titles are kept at the same index.
        notifyDataSetChanged();
    }

    public void clear() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * The course catalogue page (CourseLogFragment) once its view is made, else null: until then
     * there is nothing to refresh, it reads ownership when it makes its view.
     */
    public CourseLogFragment getCourseLogFragment() {
        for (Fragment f : fragments) {
            if (f instanceof CourseLogFragment && f.getView() != null) return (CourseLogFragment) f;
        }
        return null;
    }

    /** The position of the page with this title, -1 when absent. */
    public int getTitilePosition(String title) {
        return titles.indexOf(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** Pages can be replaced (clear, add), so positions are not cached. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The id goes into the fragment's saved tag; the instance's hash keeps a new fragment from
        // being matched with the one it replaced at that position.
        return fragments.get(position).hashCode();
    }
}
