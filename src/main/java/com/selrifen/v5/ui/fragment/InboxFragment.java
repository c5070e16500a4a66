/*
 * Shows a paged list of inbox messages fetched through NetworkOperator and lets the user tick
 * messages and delete them after a confirmation dialog. getInboxList appends each page to
 * inboxMessages, the list handed to the adapter, then refreshes the adapter and the "check all
 * (n/total)" label; scrolling to the end requests the next page. Tick changes reported by the
 * adapter pass through displayCheckAll into totalChecked and messagesChecked, which drive the
 * delete button and the comma-joined id string sent on delete. A successful delete clears
 * everything and reloads from page 1. networkOperator is only set in onCreateView, so loadData
 * must not run before the view exists.
 */
package com.selrifen.v5.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrifen.v5.R;
import com.selrifen.v5.adapter.InboxMessageAdapter;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.ToastUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.listener.OnCheckedChangeListener;
import com.selrifen.v5.listener.OnItemActionListener;
import com.selrifen.v5.model.InboxData;
import com.selrifen.v5.model.InboxMessage;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.ui.BaseFragment;
import com.selrifen.v5.widget.EndlessRecyclerOnScrollListener;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class InboxFragment extends BaseFragment {

    RecyclerView recyclerView;

    ProgressBar progressBar;

    CheckBox checkInbox;

    Button btnDeleteInbox;

    LinearLayout viewEmpty;

    private NetworkOperator networkOperator;

    private TextView tvCheckAll;

    private InboxMessageAdapter adapter;

    /**
     * Handed to the adapter in createAdapter; each fetched page is appended here, and it is
     * cleared after a successful delete, so its size is the total shown in the check-all label.
     */
    private ArrayList<InboxMessage> inboxMessages = new ArrayList<>();

    /**
     * Rebuilt from the adapter's checked list on every tick change and read by the delete dialog
     * to build the id string.
     */
    private ArrayList<InboxMessage> messagesChecked = new ArrayList<>();

    /**
     * Size of the last checked list the adapter reported; compared with inboxMessages.size() to
     * keep the master checkbox in step.
     */
    private int totalChecked = 0;

    /**
     * Reset from the server's count on every fetched page and lowered by one when an unread
     * message is opened; each change is posted on "DisplayInboxUnread".
     */
    private int totalUnread = 0;
    /**
     * Set once a page is requested by scrolling, so an empty later page leaves the list on screen
     * instead of showing the empty view; reset to false after a delete.
     */
    private boolean isLoadMore = false;

    /**
     * Delete button handler: the same dialog listener serves both buttons, and only the positive
     * button starts a delete.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Log.e("devlog_re",String.valueOf(messagesChecked.size()));

                        // With nothing ticked the confirmation does nothing and no request is
                        // sent.
                        if (messagesChecked.size() > 0) {
                            int index = 0;

                            String ids = "";

                            // The comma goes before every id except the first, so ids 5, 9 and 12
                            // give "5,9,12".
                            for (InboxMessage message : messagesChecked) {
                                if (index == 0) {
                                    ids += message.getId();
                                } else {
                                    ids += ("," + message.getId());
                                }
                                index++;
                            }

                            Log.e("devlog_re2",ids);

                            inboxDeleteMessage(ids);
                        }
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(Util.getStringFromResource(mContext, R.string.v6_com_gamota_inbox_label_confirm_delete))
                    .setPositiveButton(Util.getStringFromResource(mContext, R.string.v6_com_gamota_inbox_label_confirm_ok), dialogClickListener)
                    .setNegativeButton(Util.getStringFromResource(mContext, R.string.v6_com_gamota_inbox_label_confirm_cancel), dialogClickListener)
                    .show();
        }
    };

    public void initVariables() {

    }

    public void loadData() {
        getInboxList(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mParent = inflater.inflate(R.layout.com_gamota_fragment_inbox, container, false);
        ButterKnife.bind(this, mParent);

        // Must be set before loadData or a scroll triggers getInboxList, since both use it.
        networkOperator = NetworkOperator.getInstance().init(mContext);

        recyclerView = ButterKnife.findById(mParent, R.id.recyclerView);
        progressBar = ButterKnife.findById(mParent, R.id.progressBar);
        checkInbox = ButterKnife.findById(mParent, R.id.checkInbox);
        btnDeleteInbox = ButterKnife.findById(mParent, R.id.com_gamota_button_delete_inbox);
        viewEmpty = ButterKnife.findById(mParent, R.id.com_gamota_view_empty);
        tvCheckAll = ButterKnife.findById(mParent, R.id.com_gamota_check_all);

        btnDeleteInbox.setOnClickListener(onClickListener);

        createAdapter();

        initRecyclerView();

        return mParent;
    }

    /**
     * Sets the label from the current counts, e.g. 0 ticked out of 20 loaded gives "... (0/20)",
     * and attaches the master checkbox handler; called after each non-empty page.
     */
    private void checkBoxListener() {
        final String label = String.format("%s (%s/%s)",
                Util.getStringFromResource(mContext, R.string.v6_com_gamota_inbox_label_check_all),
                totalChecked,
                inboxMessages.size()
        );
        tvCheckAll.setText(label);

        checkInbox.setOnClickListener(checkBoxOnClickListener);
    }

    /**
     * Master checkbox: ticking asks the adapter to select every row and enables delete; unticking
     * clears the rows, disables delete and empties messagesChecked.
     */
    private View.OnClickListener checkBoxOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkInbox.isChecked()) {

                adapter.selectAllCheckBoxes();
                adapter.notifyDataSetChanged();
                setupButtonDelete();
            } else {
                adapter.unSelectAllCheckBoxes();
                adapter.notifyDataSetChanged();
                setupDefaultButtonDelete();
                messagesChecked = new ArrayList<>();
            }
        }
    };

    private void setupButtonDelete() {

        btnDeleteInbox.setEnabled(true);
        btnDeleteInbox.setTextColor(getActivity().getResources().getColor(R.color.white));
        btnDeleteInbox.setBackground(getActivity().getResources().getDrawable(R.drawable.com_gamota_inbox_delete_background));
    }

    private void setupDefaultButtonDelete() {
        btnDeleteInbox.setEnabled(false);
        btnDeleteInbox.setTextColor(getActivity().getResources().getColor(R.color.color_default_delete_inbox));
        btnDeleteInbox.setBackground(getActivity().getResources().getDrawable(R.drawable.com_gamota_inbox_delete_default_background));
    }

    private void createAdapter() {
        adapter = new InboxMessageAdapter(mContext, inboxMessages);

        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemClicked(int position, View view) {
                InboxMessage message = adapter.getItem(position);

                // The read flag is tested before adapter.readMessage is called, so the unread
                // count drops only for a message that was unread when clicked.
                if (!message.getIs_read()) {
                    totalUnread -= 1;
                    EventBus.getDefault().post(totalUnread, "DisplayInboxUnread");
                }

                adapter.readMessage(message, recyclerView, position);

                // The opened message itself is posted for whatever shows its content.
                EventBus.getDefault().post(message, "OpenContentInbox");

            }

            @Override
            public void onItemLongClicked(int position, View view) {
            }
        });

        adapter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, int position, ArrayList<InboxMessage> checkedItems) {
                // Runs first so totalChecked already holds the new count for the comparisons
                // below.
                displayCheckAll(checkedItems);

                if (isChecked != true) {
                    // Unticking the last ticked row disables delete and clears the master
                    // checkbox.
                    if (totalChecked == 0) {
                        setupDefaultButtonDelete();
                        checkInbox.setChecked(false);
                    }

                    // Unticking one row out of a full selection, e.g. 10 rows with 9 now ticked,
                    // clears the master checkbox.
                    if ((inboxMessages.size() - 1) == totalChecked) {
                        checkInbox.setChecked(false);
                    }
                } else {
                    // Ticking the last unticked row, e.g. 10 of 10, sets the master checkbox.
                    if (totalChecked == inboxMessages.size()) {
                        checkInbox.setChecked(true);
                    }
                }
            }

            @Override
            public void onCheckOrUncheckAll(boolean isChecked, int position, ArrayList<InboxMessage> checkedItems) {
                displayCheckAll(checkedItems);
            }
        });
    }

    /**
     * Copies the adapter's checked items into messagesChecked, enables or disables delete by
     * whether any are ticked, and rewrites the "(checked/total)" label.
     */
    private void displayCheckAll(ArrayList<InboxMessage> checkedItems) {
        totalChecked = checkedItems.size();
        // Cleared first so rows unticked since the last call do not stay in the delete list.
        messagesChecked.clear();
        if (checkedItems.size() > 0) {
            setupButtonDelete();

            for (InboxMessage messageChecked : checkedItems) {
                messagesChecked.add(messageChecked);
            }
        } else {
            setupDefaultButtonDelete();
        }

        final String label = String.format("%s (%s/%s)",
                Util.getStringFromResource(mContext, R.string.v6_com_gamota_inbox_label_check_all),
                totalChecked,
                inboxMessages.size()
        );
        tvCheckAll.setText(label);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The listener supplies the page number; it is replaced in inboxDeleteMessage so paging
        // restarts after a reload.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                progressBar.setVisibility(View.VISIBLE);
                // Marks the request as a follow-up page so an empty result does not switch to the
                // empty view.
                isLoadMore = true;
                getInboxList(page);
            }
        });

        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * ids is the comma-joined string built in the delete dialog.
     */
    private void inboxDeleteMessage(String ids) {
        networkOperator.inboxDeleteMessage(ids, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                // A null response body ends here with no toast and no change to the list.
                if (jsonObject != null) {
                    try {
                        final int errorCode = jsonObject.getInt("errorCode");
                        // errorCode 0 means the delete succeeded; any other value only shows an
                        // error toast.
                        if (errorCode == 0) {
                            progressBar.setVisibility(View.VISIBLE);

                            totalChecked = 0;

                            // The local list and the adapter are both emptied so that page 1 is
                            // not appended to stale rows.
                            inboxMessages.clear();

                            // Reset so an empty page 1 after deleting everything shows the empty
                            // view.
                            isLoadMore = false;

                            adapter.removeAll();
                            recyclerView.setVisibility(View.GONE);
                            setupDefaultButtonDelete();
                            // Drops the old endless-scroll listener, with its page count, then
                            // rebuilds the layout manager, the adapter binding and a new listener
                            // before page 1 is requested.
                            recyclerView.clearOnScrollListeners();
                            initRecyclerView();

                            getInboxList(1);
                        } else {
                            ToastUtil.show(mContext, "Đã có lỗi xảy ra, vui lòng thử lại!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(mContext, "Đã có lỗi xảy ra, vui lòng thử lại!");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtil.show(mContext, "Đã có lỗi xảy ra, vui lòng thử lại!");
            }
        });
    }

    /**
     * Fetches one page; the JSON "data" string is parsed with Gson into InboxData, whose
     * total_unread and total_inbox drive the update.
     */
    private void getInboxList(int page) {
        networkOperator.getInboxList(page, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null) {
                    try {
                        final int errorCode = jsonObject.getInt("errorCode");
                        if (errorCode == 0) {
                            final String data = jsonObject.getString("data");
                            // An empty data string, a nonzero errorCode or a JSON error leaves the
                            // views as they were, including a visible progress bar.
                            if (!TextUtils.isEmpty(data)) {

                                InboxData inboxData = new Gson().fromJson(data, InboxData.class);

                                if (inboxData != null) {
                                    totalUnread = inboxData.getTotal_unread();

                                    EventBus.getDefault().post(inboxData.getTotal_unread(), "DisplayInboxUnread");

                                    // New messages are appended; notifyDataSetChanged is posted to
                                    // the RecyclerView's queue rather than called directly.
                                    if (inboxData.getTotal_inbox().size() > 0) {
                                        for (InboxMessage message : inboxData.getTotal_inbox()) {
                                            inboxMessages.add(message);
                                        }

                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });

                                        // The master checkbox is cleared and the label recomputed
                                        // against the new total, e.g. 3 ticked after the list
                                        // grows from 20 to 40 shows "(3/40)".
                                        checkInbox.setChecked(false);

                                        checkBoxListener();

                                        btnDeleteInbox.setVisibility(View.VISIBLE);
                                        checkInbox.setVisibility(View.VISIBLE);
                                        tvCheckAll.setVisibility(View.VISIBLE);
                                        viewEmpty.setVisibility(View.GONE);

                                    } else {
                                        // Only the first page hides the list controls and shows
                                        // the empty view; an empty follow-up page means the end of
                                        // the list.
                                        if (!isLoadMore) {
                                            btnDeleteInbox.setVisibility(View.GONE);
                                            checkInbox.setVisibility(View.GONE);
                                            tvCheckAll.setVisibility(View.GONE);
                                            viewEmpty.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // Reached for both empty and non-empty pages, ending the
                                    // spinner from a scroll or a reload.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed page hides the progress bar and shows an error.
            @Override
            public void onFailure(Throwable t) {
                progressBar.setVisibility(View.GONE);
                ToastUtil.show(mContext, "Đã có lỗi xảy ra, vui lòng thử lại!");
            }
        });
    }
}
