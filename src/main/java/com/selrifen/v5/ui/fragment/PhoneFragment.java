/*
 * Lets the player pick a country code and enter a phone number. initVariables prepares the network
 * operator, and onCreateView builds the country list: a tap on a row sets selectedCode, and the
 * search box filters the rows. loadData then fills the shared countryCodes list from the server.
 * The update button joins selectedCode and the typed number into a JSON body and sends it with the
 * stored access token. A failed request or an unusable reply shows a fixed error toast and keeps
 * the screen open.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrifen.v5.R;
import com.selrifen.v5.adapter.CountryCodeAdapter;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.model.CountryCode;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Phone number screen: a searchable country list and a number field. The server's answer to the
 * update is posted on the EventBus tag "UpdatePhoneResult" and the screen closes.
 */
public class PhoneFragment extends BaseFragment implements View.OnClickListener {

    private NetworkOperator networkOperator;
    /**
     * The same list object is passed to the adapter, so loadData appends to it and then only calls
     * notifyDataSetChanged.
     */
    private ArrayList<CountryCode> countryCodes = new ArrayList<>();
    private CountryCodeAdapter adapter;
    private TextView tvCountryCode;
    private EditText editPhone;
    /**
     * Starts empty, so pressing update before choosing a country sends the typed number with no
     * prefix: typing 912345678 sends "912345678".
     */
    private String selectedCode = "";

    @Override
    public void initVariables() {
        networkOperator = NetworkOperator.getInstance().init(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_phone, container, false);
        EditText editSearch = ButterKnife.findById(mParent, R.id.com_gamota_edit_search_country);
        RecyclerView listCountry = ButterKnife.findById(mParent, R.id.com_gamota_list_country);
        tvCountryCode = ButterKnife.findById(mParent, R.id.com_gamota_tv_country_code);
        editPhone = ButterKnife.findById(mParent, R.id.com_gamota_edit_phone);
        ButterKnife.findById(mParent, R.id.com_gamota_btn_update_phone).setOnClickListener(this);
        ButterKnife.findById(mParent, R.id.com_gamota_btn_close_phone).setOnClickListener(this);

        adapter = new CountryCodeAdapter(mContext, countryCodes, new CountryCodeAdapter.CountryCodeAdapterListener() {
            @Override
            public void onCountryCodeSelected(CountryCode countryCode) {
                // Stores the code for the update request and shows it next to the number field; a
                // later tap replaces the earlier choice.
                selectedCode = countryCode.getCode();
                tvCountryCode.setText(selectedCode);
            }
        });
        listCountry.setLayoutManager(new LinearLayoutManager(mContext));
        listCountry.setAdapter(adapter);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke passes the whole current search text to the adapter's filter, not
                // just the changed characters.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return mParent;
    }

    @Override
    public void loadData() {
        networkOperator.getPhoneCountries(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                // A null result means the reply carried no usable data; the list stays as it was
                // and the player is told nothing.
                if (jsonObject == null) {
                    return;
                }
                try {
                    // Takes the "data" array of the response object and converts each element to a
                    // CountryCode with Gson; if the array is missing, JSONException is thrown and
                    // the list is left unchanged.
                    List<CountryCode> list = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                            new TypeToken<List<CountryCode>>() {
                            }.getType());
                    // Appends to whatever the list already holds rather than replacing it.
                    countryCodes.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.com_gamota_btn_close_phone) {
            getActivity().finish();
        } else if (id == R.id.com_gamota_btn_update_phone) {
            JSONObject data = new JSONObject();
            try {
                // The number is the selected code followed by the typed text with no separator, so
                // code "+84" and "912345678" give "+84912345678".
                data.put("phone", selectedCode + editPhone.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The access token is read from encrypted preferences, with an empty string when none
            // is stored.
            networkOperator.updateUserInfo(encryptedPreferences.getString("accessToken", ""), data.toString(), null,
                    new CancelableCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                            JSONObject jsonObject = JsonUtil.getResponseData(response);
                            if (jsonObject == null) {
                                // A reply without usable data is handled like a network failure:
                                // the toast shows and the screen stays open so the player can try
                                // again.
                                showErrorDefault();
                                return;
                            }
                            // optString yields an empty string when the reply has no "message", so
                            // a missing message is still posted, as empty text.
                            EventBus.getDefault().post(jsonObject.optString("message"), "UpdatePhoneResult");
                            getActivity().finish();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            t.printStackTrace();
                            showErrorDefault();
                        }
                    });
        }
    }

    private void showErrorDefault() {
        // Shared by both failure paths of the update request.
        ErrorNotifier.showErrorToast(mContext, "Có lỗi xảy ra, vui lòng thử lại");
    }
}
