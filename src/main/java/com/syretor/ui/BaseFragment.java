package com.syretor.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments that MainActivity hosts.
 */
public class BaseFragment extends Fragment {
}
