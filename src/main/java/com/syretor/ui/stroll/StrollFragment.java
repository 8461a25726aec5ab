package com.syretor.ui.stroll;

import com.syretor.ui.BaseFragment;

/**
 * The stroll tab; like FindFragment it has nothing beyond BaseFragment.
 */
public class StrollFragment extends BaseFragment {

}
