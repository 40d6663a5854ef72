package com.norlerio.stepcounter.fragments;

import androidx.fragment.app.Fragment;

/**
 * Common type of the three pages, as MainActivity and MainPagerAdapter hold them.
 */
public abstract class BaseFragment extends Fragment {
}
