package com.wellaren.settings;

import android.support.v4.app.Fragment;

/**
 * The base of the app's screens that are fragments.
 */
public class BaseFragment extends Fragment {
}
