/*
 * Shows one inbox message, with its title, formatted time and HTML body with remote images, and
 * tells the server the message was read. The message arrives as a Parcelable argument set by
 * newInstance and is read in onCreate. onCreateView finds the views, sets up the network operator,
 * then fills the screen and sends the read request. The back button posts the "BackListInbox"
 * event, which InboxEntryFragment handles by switching back to the list.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.model.InboxMessage;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseFragment;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.OnClickATagListener;

import retrofit2.Call;
import retrofit2.Response;

public class InboxDetailFragment extends BaseFragment {

    private InboxMessage inboxMessage;
    private NetworkOperator networkOperator;

    private Button btnBack;
    private TextView titleInbox, timeInbox;
    private HtmlTextView contentInbox;
    public static InboxDetailFragment newInstance(InboxMessage inboxMessage) {
        InboxDetailFragment fragment = new InboxDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("inboxMessage", inboxMessage);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, inboxMessage stays null and setupView leaves the views empty and
        // sends no read request.
        if (getArguments() != null) {
            inboxMessage = getArguments().getParcelable("inboxMessage");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_inbox_detail, container, false);
        ButterKnife.bind(this, mParent);
        EventBus.getDefault().register(this);
        // Must run before setupView, because readInbox inside it uses networkOperator.
        networkOperator = NetworkOperator.getInstance().init(mContext);
        btnBack = ButterKnife.findById(mParent, R.id.com_gamota_inbox_btn_back);
        titleInbox = ButterKnife.findById(mParent, R.id.com_gamota_title_inbox);
        timeInbox = ButterKnife.findById(mParent, R.id.com_gamota_time_inbox);
        contentInbox = ButterKnife.findById(mParent, R.id.com_gamota_content_inbox);
        btnBack.setOnClickListener(onClickListener);
        setupView();
        // The read event is tracked each time the view is built, even when there is no message.
        FirebaseTracking.trackInboxRead(mContext, encryptedPreferences);
        return mParent;
    }

    private void setupView() {
        if (inboxMessage != null) {
            titleInbox.setText(inboxMessage.getTitle());
            timeInbox.setText(Util.printTime(inboxMessage.getTime()));
            // HtmlHttpImageGetter fetches the images named in the body over HTTP and draws them
            // into the same text view.
            contentInbox.setHtml(inboxMessage.getBody(), new HtmlHttpImageGetter(contentInbox));
            // Links tapped in the body go to the external browser. href is nullable and is passed
            // on unchanged. The tap is then handled, so the link does not open a second time.
            contentInbox.setOnClickATagListener(new OnClickATagListener() {
                @Override
                public boolean onClick(View widget, String spannedText, @Nullable String href) {
                    Util.openDefaultBrowser(mContext, href);
                    return true;
                }
            });
            // Sent each time the view is built. A detail shown again by InboxEntryFragment keeps
            // its view, so the request is not repeated then.
            readInbox(inboxMessage.getId());
        }
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {

    }

    private void readInbox(String messageID) {
        networkOperator.readInbox(messageID, new CancelableCallback<okhttp3.ResponseBody>() {
            @Override
            public void onSuccess(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                // A null result, like an empty onFailure, leaves the screen as it is; the message
                // stays shown whatever the server answers.
                JSONObject res = JsonUtil.getResponseData(response);
                if (res != null) {
                    try {
                        // The value is not kept; a missing or non-integer errorCode only prints a
                        // stack trace.
                        res.getInt("errorCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // InboxEntryFragment.onBackListInbox receives this tag. The value true is not used by
            // that handler.
            EventBus.getDefault().post(true, "BackListInbox");
        }
    };
}
