/*
 * Shows a successfully grabbed ticket and completes its claim: type 0 needs a delivery address,
 * while any other type shows a QR code built from the ticket id. onCreate reads type and id from
 * the extras, builds the view in initWidget through changeLayout, and registers a receiver that
 * fills the address from a chosen saved entry. Submitting either saves a newly typed address and
 * then commits the ticket with the returned id, or commits directly with an existing address id. A
 * successful commit opens the ticket list. ifHaveAddress and addressId, set by changeLayout, the
 * receiver and the save callback, decide which path runs.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.Address;
import com.zalnetec.coupe.company.app.model.Ticket;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class GrabSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTicketName;
    private TextView tvTicketType;
    private TextView tvTicketPrice;
    private TextView tvTicketValue;

    private LinearLayout llQRCodes;
    private LinearLayout llTicketToPay;
    private LinearLayout llTicketNeedInfo;

    private EditText etAddressee;
    private EditText etTelephone;
    private EditText etAddress;

    private Button btnSubmitInfo;

    private ImageView ivQRCode;

    private Button btnPutInMyTicket;
    private Button btnToPay;

    private TextView tvExistingAddress;

    private Context mContext;
    private LinearLayout llRoot;

    private int layout = 0;

    /**
     * Ticket style from the grab result: 0 selects the address form, and every other value selects
     * the QR code.
     */
    private int type = 0;
    /**
     * Id of the address attached when the ticket is committed; it stays empty until an existing
     * address is shown or a new one is saved.
     */
    private String addressId = "";
    private String ticketId = "";
    /**
     * True once the form shows a saved address, meaning submit can skip saving a new one.
     */
    private boolean ifHaveAddress = false;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grab_success_activity);
        mContext = this;
        // The launching Intent must carry extras; a missing "type" reads as 0.
        type = getIntent().getExtras().getInt("type");
        ticketId = getIntent().getExtras().getString("id");
        setupTitleView();
        initWidget();
        registerGetMyAddress();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.grab_result));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrabSuccessActivity.this.finish();
            }
        });
    }

    private void initWidget() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        llQRCodes = (LinearLayout) findViewById(R.id.ll_QRCodes);
        llTicketToPay = (LinearLayout) findViewById(R.id.ll_ticketToPay);
        llTicketNeedInfo = (LinearLayout) findViewById(R.id.ll_ticketNeedInfo);

        tvTicketName = (TextView) findViewById(R.id.tv_ticketName);
        tvTicketType = (TextView) findViewById(R.id.tv_ticketType);
        tvTicketPrice = (TextView) findViewById(R.id.tv_ticketPrice);
        tvTicketValue = (TextView) findViewById(R.id.tv_ticketValue);

        tvExistingAddress = (TextView) findViewById(R.id.tv_existingAddress);

        btnPutInMyTicket = (Button) findViewById(R.id.btn_putInMyTicket);
        btnToPay = (Button) findViewById(R.id.btn_toPay);
        btnSubmitInfo = (Button) findViewById(R.id.btn_submitInfo);

        etAddressee = (EditText) findViewById(R.id.et_addressee);
        etTelephone = (EditText) findViewById(R.id.et_telephone);
        etAddress = (EditText) findViewById(R.id.et_address);

        ivQRCode = (ImageView) findViewById(R.id.iv_QRCode);

        // All clickable views share this activity's onClick, which tells them apart by reference.
        tvExistingAddress.setOnClickListener(this);
        btnPutInMyTicket.setOnClickListener(this);
        btnToPay.setOnClickListener(this);
        btnSubmitInfo.setOnClickListener(this);
        llRoot.setOnClickListener(this);

        // Only layouts 0 and 1 are chosen here.
        if (type == 0) {
            changeLayout(0);
        } else {
            changeLayout(1);
        }

        // The title comes from the "title" extra that AnswerToGrabActivity puts in.
        tvTicketName.setText(getIntent().getExtras().getString("title"));
    }

    /**
     * The address picker is started at once, and this screen stays open so the receiver can take
     * the chosen address. The my-ticket button only sets intent, which is started at the end
     * together with finishing this screen. The pay button only shows a toast.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v == tvExistingAddress) {
            intent = new Intent(mContext, MyAddressActivity.class);
            intent.putExtra("ifSelected", true);
            startActivity(intent);
        } else if (v == btnPutInMyTicket) {
            intent = new Intent(mContext, MyTicketListActivity.class);
        } else if (v == btnToPay) {
            Toast.makeText(mContext, "支付功能暂未开通", Toast.LENGTH_SHORT).show();
        } else if (v == btnSubmitInfo) {
            // Without a saved address the typed fields are validated and saved first; with one,
            // the ticket is committed at once using addressId.
            if (!ifHaveAddress) {
                String name = etAddressee.getText().toString().trim();
                String tel = etTelephone.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                if (checkAvailable(name, tel, address)) {
                    addAddress(name, tel, address);
                }
            } else {
                submitInfo();
            }
        } else if (v == llRoot) {
            DeviceUtils.hideInputMethodManager(inputMethodManager, v);
        }
        // The picker intent is excluded because it was already started and this screen must stay
        // open.
        if (intent != null && v != tvExistingAddress) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Switches which of the three panels is visible: 0 address form, 1 QR code, 2 payment; any
     * other value changes nothing.
     */
    private void changeLayout(int layout) {
        // 0、未完善信息 1、二维码 2、待支付
        if (layout == 0) {
            llQRCodes.setVisibility(View.GONE);
            llTicketToPay.setVisibility(View.GONE);
            llTicketNeedInfo.setVisibility(View.VISIBLE);
            // An address extra with a non-null id counts as already saved. Its values fill the
            // form, the fields become non-focusable so they cannot be edited, and its id is kept
            // for submitting. Otherwise the fields stay editable and a new address is expected.
            Address address = (Address) getIntent().getSerializableExtra("address");
            if (address != null && address.getId() != null) {
                // 已存在地址信息
                ifHaveAddress = true;
                addressId = address.getId();
                etAddressee.setText(address.getName());
                etTelephone.setText(address.getTelephone());
                etAddress.setText(address.getAddress());
                etAddressee.setFocusable(false);
                etTelephone.setFocusable(false);
                etAddress.setFocusable(false);
            } else {
                // 未存在地址信息
                etAddressee.setFocusable(true);
                etTelephone.setFocusable(true);
                etAddress.setFocusable(true);
                ifHaveAddress = false;
            }
        } else if (layout == 1) {
            llQRCodes.setVisibility(View.VISIBLE);
            llTicketToPay.setVisibility(View.GONE);
            llTicketNeedInfo.setVisibility(View.GONE);
            SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
            // The QR content is the ticket id, a dash and the "ID" string stored in the userInfo
            // preferences; for example, ticket 12 with ID 34 gives "12-34". It is drawn at 650 by
            // 650 pixels.
            ivQRCode.setImageBitmap(BitmapUtils.createQRImage(ticketId+"-"+sp.getString("ID",""), 650, 650));
        } else if (layout == 2) {
            llQRCodes.setVisibility(View.GONE);
            llTicketToPay.setVisibility(View.VISIBLE);
            llTicketNeedInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the typed address as a new entry with an empty id. On success it takes the server's
     * address id and commits the ticket with it, so the commit only starts after the save
     * succeeds.
     */
    private void addAddress(String name, String tel, String address) {
        PostRequest request = new PostRequest(mContext);
        Address addressInfo = new Address();
        addressInfo.setToken(ConstantUtils.token);
        addressInfo.setId("");
        addressInfo.setName(name);
        addressInfo.setTelephone(tel);
        addressInfo.setAddress(address);
        request.setParams("/api_v12-ticket-saveUseraddress", addressInfo);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                addressId = jsonObject.getAddressID();
                submitInfo();
            }
        });
    }

    /**
     * Commits the ticket id, token and addressId; on success it opens the ticket list and closes
     * this screen.
     */
    private void submitInfo() {
        PostRequest request = new PostRequest(mContext);
        Ticket ticket = new Ticket();
        ticket.setId(ticketId);
        ticket.setToken(ConstantUtils.token);
        ticket.setAddressId(addressId);
        request.setParams("/api_v12-ticket-commitUserticketinfo", ticket);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                Toast.makeText(mContext, "提交成功！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, MyTicketListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Registered once in onCreate and removed in onDestroy, so the receiver lives exactly as long
     * as the activity.
     */
    private void registerGetMyAddress() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.receiver.activity.choose.address.updated");
        mContext.registerReceiver(receiverMyAddress, filter);
    }

    /**
     * Takes the address chosen in MyAddressActivity from the broadcast's Serializable "address"
     * extra, so the broadcast must carry extras. It fills the form and marks the address as
     * existing so submit skips saving. Field focusability is left unchanged here.
     */
    private BroadcastReceiver receiverMyAddress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            Address address = (Address) intent.getExtras().getSerializable("address");
            if (address != null) {
                ifHaveAddress = true;
                addressId = address.getId();
                etAddressee.setText(address.getName());
                etTelephone.setText(address.getTelephone());
                etAddress.setText(address.getAddress());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in registerGetMyAddress.
        mContext.unregisterReceiver(receiverMyAddress);
    }

    /**
     * Same rules as the add-address screen: all three values non-blank and a phone of exactly 11
     * characters, or else a toast and false.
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

}
