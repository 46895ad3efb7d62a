/*
 * Hosts the bottom tab bar and swaps four child fragments (HomeFragment, CheLiFragment,
 * KeFuFragment, MineFragment) inside R.id.tab_content. onCreateView inflates the layout, rebuilds
 * the fragments list, wires the image buttons to onClick and adds the fragment at currentTab. On
 * each tab click, onClick resets the icons, calls onPause on the current fragment and onResume on
 * the target, or queues the target's add. showTab then shows the target, hides the rest and
 * records it in currentTab. Two tabs open LoginActivity instead of switching when no usable login
 * result is stored. A static instance lets other code hide or show the bottom bar.
 */
package com.brarero.broodon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.LoginResultVO;
import com.brarero.broodon.login.UserUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.cheli.CheLiFragment;
import com.galrirex.galrirex.home.HomeFragment;
import com.galrirex.galrirex.kefu.KeFuFragment;
import com.galrirex.galrirex.mine.MineFragment;

import java.util.ArrayList;
import java.util.List;

//主Tab选项卡
public class MainFragment extends Fragment implements View.OnClickListener {
    private RadioGroup rgs;
    View view;
    /**
     * Index order matches tab order (0 home, 1 CheLi, 2 KeFu, 3 Mine); onClick and showTab rely on
     * these positions, and the list is public so other classes reach the same instances.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Container of the bottom tab buttons, assigned only in onCreateView, so hideBottom and
     * visiableBottom must not run before the view has been created.
     */
    LinearLayout button_click;
    ImageButton rb_talk;

    /**
     * Set to the most recent fragment whose view was created; it is null until then, so callers of
     * getInstance must handle null.
     */
    private static MainFragment instance = null;

    public static MainFragment getInstance() {
        return instance;
    }

    public void hideBottom() {
        // GONE removes the bar from layout so the tab content can take its space, unlike INVISIBLE
        // which would keep the gap.
        button_click.setVisibility(View.GONE);
    }

    public void visiableBottom() {
        button_click.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.activity_main_tab, container, false);

        instance = this;
        // Clearing first keeps the list at exactly four entries when the view is recreated; each
        // creation makes fresh child fragments.
        fragments.clear();
        fragments.add(new HomeFragment());
        fragments.add(new CheLiFragment());
        fragments.add(new KeFuFragment());
        fragments.add(new MineFragment());

        ImageButton rb_home = (ImageButton) view.findViewById(R.id.rb_home);
        button_click = (LinearLayout) view.findViewById(R.id.button_click);
        ImageButton rb_notes = (ImageButton) view
                .findViewById(R.id.rb_notes);
        rb_talk = (ImageButton) view
                .findViewById(R.id.rb_talk);
        ImageButton rb_walk = (ImageButton) view
                .findViewById(R.id.rb_walk);
        ImageButton rb_task = (ImageButton) view
                .findViewById(R.id.rb_task);

        rb_home.setOnClickListener(this);
        rb_notes.setOnClickListener(this);
        rb_talk.setOnClickListener(this);
        rb_walk.setOnClickListener(this);
        rb_task.setOnClickListener(this);
        // Only the fragment at currentTab is added here; with the default 0 that is HomeFragment,
        // and the other tabs are added on their first click.
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();

        transaction.add(R.id.tab_content, fragments.get(currentTab));
        transaction.commit();

        return view;
    }


    //重置底部所有按钮为未选中
    public void restoreRadioButton() {

        // Buttons are looked up again from the stored view on each call, so this must not run
        // before onCreateView.
        ImageButton rb_home = (ImageButton) view.findViewById(R.id.rb_home);
        ImageButton rb_notes = (ImageButton) view
                .findViewById(R.id.rb_notes);
        ImageButton rb_walk = (ImageButton) view
                .findViewById(R.id.rb_walk);
        ImageButton rb_task = (ImageButton) view
                .findViewById(R.id.rb_task);

        // Switches the home, notes, walk and task icons back to their normal drawables; onClick
        // then sets the chosen one to its pressed drawable.
        rb_home.setImageResource(R.drawable.icon_home_normal);
        rb_notes.setImageResource(R.drawable.icon_cheli_normal);
        rb_walk.setImageResource(R.drawable.icon_kefu_normal);
        rb_task.setImageResource(R.drawable.icon_mine_normal);

    }

    @Override
    public void onClick(View v) {
        ImageButton rb_home = (ImageButton) view.findViewById(R.id.rb_home);
        ImageButton rb_notes = (ImageButton) view
                .findViewById(R.id.rb_notes);
        ImageButton rb_talk = (ImageButton) view
                .findViewById(R.id.rb_talk);
        ImageButton rb_walk = (ImageButton) view
                .findViewById(R.id.rb_walk);
        ImageButton rb_task = (ImageButton) view
                .findViewById(R.id.rb_task);
        Fragment currentFragment = null;
        // Each tab case keeps the same order: reset icons, pause the current fragment, resume the
        // target if added or queue its add, run showTab, commit, then mark the icon pressed.
        // Unmatched ids, including rb_talk, fall to default and do nothing.
        switch (v.getId()) {
            case R.id.rb_home:
                restoreRadioButton();
                currentFragment = fragments.get(0);
                // Example: from tab 2 tapping home pauses fragments[2], resumes fragments[0]
                // because onCreateView already added it, and showTab(0) commits four show/hide
                // transactions before ft, carrying no operation, is committed.
                FragmentTransaction ft = obtainFragmentTransaction(0);
                // getCurrentFragment is read before showTab changes currentTab, so this pauses the
                // tab being left, not the target.
                getCurrentFragment().onPause(); // 暂停当前tab
                if (currentFragment.isAdded()) {
                    currentFragment.onResume(); // 启动目标tab的onResume()
                } else {

                    ft.add(R.id.tab_content, currentFragment);
                }
                // showTab commits its own transactions before ft.commit below, so any add queued
                // in ft is committed after the show/hide ones.
                showTab(0); // 显示目标tab
                ft.commit();
                rb_home.setImageResource(R.drawable.icon_home_press);
                break;
            case R.id.rb_notes:
                //判断用户是否登录，否则转到登录界面
                LoginResultVO loginResultVO = UserUtil.getLoginResult(getActivity());
                // Login counts as missing when no stored result exists or its session id is an
                // empty string; LoginActivity then opens and the current tab and icons stay
                // unchanged.
                if (UserUtil.getLoginResult(getActivity()) == null || "".equals(loginResultVO.getSession_id())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    restoreRadioButton();
                    currentFragment = fragments.get(1);
                    FragmentTransaction ft1 = obtainFragmentTransaction(1);
                    getCurrentFragment().onPause(); // 暂停当前tab
                    if (currentFragment.isAdded()) {
                        currentFragment.onResume(); // 启动目标tab的onResume()
                    } else {

                        ft1.add(R.id.tab_content, currentFragment);
                    }
                    showTab(1); // 显示目标tab
                    ft1.commit();
                    rb_notes
                            .setImageResource(R.drawable.icon_cheli_press);
                }
                break;
            case R.id.rb_walk:
                restoreRadioButton();
                currentFragment = fragments.get(2);
                FragmentTransaction ft2 = obtainFragmentTransaction(2);
                getCurrentFragment().onPause(); // 暂停当前tab
                if (currentFragment.isAdded()) {
                    currentFragment.onResume(); // 启动目标tab的onResume()
                } else {

                    ft2.add(R.id.tab_content, currentFragment);
                }
                showTab(2); // 显示目标tab
                ft2.commit();
                rb_walk
                        .setImageResource(R.drawable.icon_kefu_press);
                break;
            case R.id.rb_task:
                // Here only a missing login result opens LoginActivity; a stored result with any
                // session id switches to the Mine tab.
                if (UserUtil.getLoginResult(getActivity()) == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    restoreRadioButton();
                    currentFragment = fragments.get(3);
                    FragmentTransaction ft3 = obtainFragmentTransaction(3);
                    getCurrentFragment().onPause(); // 暂停当前tab
                    if (currentFragment.isAdded()) {
                        currentFragment.onResume(); // 启动目标tab的onResume()
                    } else {

                        ft3.add(R.id.tab_content, currentFragment);
                    }
                    showTab(3); // 显示目标tab
                    ft3.commit();
                    rb_task
                            .setImageResource(R.drawable.icon_mine_press);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Index into fragments of the visible tab; read by onCreateView and getCurrentFragment and
     * changed only by showTab, which onClick calls with 0 to 3.
     */
    int currentTab = 0; // tab选项卡索引从左到右，从0开始

    /**
     * Begins a new transaction on every call; the index argument does not affect the result.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        return ft;
    }

    /**
     * Before onCreateView fills the list it is empty, so fragments.get throws
     * IndexOutOfBoundsException.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    // 切换tab
    private void showTab(int idx) {
        // A separate transaction is begun and committed for every fragment, so showing idx and
        // hiding the other three takes four commits.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        // Updated after the loop, so getCurrentFragment still returns the previous tab while the
        // transactions are built.
        currentTab = idx; // 更新目标tab为当前tab
    }
}
