/*
 * Screen that hosts a MineFragment inside R.id.fl_layout and adds no listeners of its own.
 */
package com.ralvafen.android.app.user;

import androidx.fragment.app.FragmentTransaction;

import app.quota.MineFragment;

import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;

public class UserCenterActivity extends BaseVMActivity {

    public MineFragment userCenterFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initViews() {
        userCenterFragment = MineFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added and hidden, then shown, all in the same transaction, so it ends up
        // visible after the commit.
        ft.add(R.id.fl_layout, userCenterFragment).hide(userCenterFragment);
        ft.show(userCenterFragment);
        ft.commit();
    }

    @Override
    public void initListeners() {

    }
}
