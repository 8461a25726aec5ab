/*
 * Adds no members of its own, so all behavior comes from BaseFragment.
 */
package com.syretor.ui.find;

import com.syretor.ui.BaseFragment;

public class FindFragment extends BaseFragment {

}
