/*
 * Hosts the inbox inside R.id.mainframe and switches it between the message list and one message's
 * detail. onCreateView shows an InboxFragment first, tagged with a timestamp. Event bus messages
 * then switch the view: "OpenContentInbox" opens a detail and "BackListInbox" returns to the list.
 * changeFragment hides the current screen, then shows the fragment already added under the tag or
 * adds the new one, and marks it primary so the next switch knows what to hide.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.model.InboxMessage;
import com.selrifen.v5.ui.BaseFragment;

public class InboxEntryFragment extends BaseFragment {
    private String fragmentTag;

    private Boolean isFirstSetup = true;

    public InboxEntryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_inbox_entry, container, false);
        ButterKnife.bind(this, mParent);
        EventBus.getDefault().register(this);
        // The list's tag is fixed when the view is built. onBackListInbox reuses it, so the
        // manager finds and shows the same list instead of adding the new InboxFragment, which is
        // then discarded.
        fragmentTag = String.valueOf(Util.getTimeStamp());
        setupTab(new InboxFragment(), fragmentTag);
        return mParent;
    }

    @Subscriber(tag = "OpenContentInbox")
    private void onOpenContent(InboxMessage inboxMessage) {
        // isFirstSetup is true only for the first setupTab call. From here on, the current fragment
        // is hidden before the switch.
        isFirstSetup = false;
        // The message id is the tag, so opening message "42" twice shows the existing detail and
        // drops the newly built one.
        setupTab(InboxDetailFragment.newInstance(inboxMessage), inboxMessage.getId());
    }

    @Subscriber(tag = "BackListInbox")
    private void onBackListInbox(boolean isBack) {
        isFirstSetup = false;
        setupTab(new InboxFragment(), fragmentTag);
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {

    }

    private void setupTab(Fragment fragment, String tag) {
        changeFragment(fragment, tag);
    }
    private void changeFragment(Fragment fragment, String tag) {
        // Uses the manager that holds this fragment, not its child manager.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!isFirstSetup) { // if first init dont set
            // This is the fragment marked primary by the previous switch, which is the one on
            // screen. It is hidden, not removed, so its view and state survive.
            Fragment currentFragment = fragmentManager.getPrimaryNavigationFragment();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
        }

        Fragment newFragment = fragmentManager.findFragmentByTag(tag);

        // A fragment is added only when none with this tag exists yet; otherwise the one found is
        // shown and the argument is unused.
        if (newFragment == null) {
            newFragment = fragment;
            transaction.add(R.id.mainframe, newFragment, tag);
        } else {
            transaction.show(newFragment);
        }
        // Every later switch goes on the back stack, so each back press undoes one switch. The
        // first list is not, so back never leaves the container empty.
        if (!isFirstSetup) {
            transaction.addToBackStack(tag);
        }
        transaction.setPrimaryNavigationFragment(newFragment);
        // Lets the manager merge the hide, show and add of this transaction into one change.
        transaction.setReorderingAllowed(true);
        // Commits even after the host has saved its state, since bus events can arrive at any
        // time; a switch made then may be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
