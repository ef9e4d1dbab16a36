/*
 * Lets the user enter a recipient name, phone number and delivery address and saves them to the
 * server, either as a new entry or as an edit of an existing one. onCreate reads the mode from the
 * "type" extra. initWidget then binds the fields and, in edit mode, prefills them and keeps the
 * entry's id. The title bar's right button trims the three inputs into the name, tel and address
 * fields and validates them in checkAvailable. Only if they pass does it call addAddress, whose
 * success callback broadcasts an update and closes the screen.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.Address;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class AddAddressActivity extends BaseActivity {

    private Context mContext;
    private LinearLayout llRoot;
    private EditText etName;
    private EditText etTelephone;
    private EditText etAddress;
    /**
     * Trimmed copies of the inputs, captured when save is tapped so addAddress can send them after
     * validation passes.
     */
    private String name;
    private String tel;
    private String address = "";

    // 0、添加收货地址 1、修改收货地址
    private int type = 0;

    /**
     * Id of the entry being edited; it stays empty when adding and is sent unchanged to the save
     * endpoint in both modes.
     */
    private String id = "";

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address_activity);
        mContext = this;
        // The launching Intent must carry extras; a missing "type" key reads as 0, which is add
        // mode.
        type = getIntent().getExtras().getInt("type");
        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.add));
        titleView.setRightBtn(getResources().getString(R.string.save));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressActivity.this.finish();
            }
        });
        titleView.setRightBtnOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard, then reads the inputs trimmed, so a field holding only
                // spaces counts as blank.
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
                name = etName.getText().toString().trim();
                tel = etTelephone.getText().toString().trim();
                address = etAddress.getText().toString().trim();
                if (checkAvailable(name, tel, address)) {
                    addAddress();
                }
            }
        });
    }

    private void initWidget() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        etName = (EditText) findViewById(R.id.et_addressee);
        etTelephone = (EditText) findViewById(R.id.et_telephone);
        etAddress = (EditText) findViewById(R.id.et_address);

        if (type == 1) {
            // In edit mode the entry arrives as a Serializable "address" extra; if it is absent,
            // the form and id stay empty and saving behaves like an add. This local shadows the
            // address String field.
            Address address = (Address) getIntent().getExtras().getSerializable("address");
            if (address != null) {
                id = address.getId();
                etName.setText(address.getName());
                etTelephone.setText(address.getTelephone());
                etAddress.setText(address.getAddress());
            }
        }

        // Tapping empty space on the root layout dismisses the keyboard.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
            }
        });
    }

    /**
     * Returns true only when all three values are non-blank and the phone has exactly 11
     * characters; otherwise it shows one toast for the rule that failed. For example, a
     * 10-character phone with name and address filled gives the invalid-phone toast and false,
     * while a blank name gives the fill-in toast whatever the phone is. Only the phone's length is
     * checked.
     */
    private boolean checkAvailable(String name, String tel, String address) {
        // 检测电话号码是否符合规范
        boolean flag = false;
        if (!StringUtils.isBlank(name) && !StringUtils.isBlank(tel)
                && !StringUtils.isBlank(address)) {
            if (tel.length() != 11) {
                Toast.makeText(mContext, R.string.tel_not_valid, Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }
        } else {
            Toast.makeText(mContext, R.string.fill_info, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    private void addAddress() {
        // Sends the token, id and trimmed values to the save endpoint; this.address is needed
        // because the local Address variable shadows the String field.
        PostRequest request = new PostRequest(mContext);
        Address address = new Address();
        address.setToken(ConstantUtils.token);
        address.setId(id);
        address.setName(name);
        address.setTelephone(tel);
        address.setAddress(this.address);
        request.setParams("/api_v12-ticket-saveUseraddress", address);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            // Runs on success: receivers of the address-updated action can refresh, then this
            // screen closes.
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                Toast.makeText(mContext, "添加成功！", Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent("action.receiver.activity.address.updated"));
                finish();
            }
        });
    }
}
