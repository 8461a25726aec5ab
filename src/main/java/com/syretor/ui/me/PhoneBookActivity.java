/*
 * Invite screen that sends the text in content by SMS to a phone number. The number is either
 * typed into editAddressBook or filled from a contact the user picks. btn_address_book launches
 * the contact picker, and onActivityResult looks up that contact's phone numbers and writes one
 * into the field. bt_invite then reads the field and sends the message.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;

import java.util.List;

/**
 * 通讯录
 *
 */
public class PhoneBookActivity extends Activity implements OnClickListener {
	private Button btnBack;
	private Button btnPhoto;
	private TextView photoTitle;
	private Button btnAddfriend;
	private TextView title;
	private TextView btnStep;
	private Context context;
	private Button btnAddressBook;
	private EditText editAddressBook;
	private String usernumber;
	private Button btInvite;
	/**
	 * Fixed invite text used as the SMS body; its length decides how many parts invite splits it
	 * into.
	 */
	private String content = "http://invite.example/?c=share&a=inivte";
	private String phone;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonebook);
		context = this;
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnPhoto = (Button) findViewById(R.id.btn_photo);
		btnStep = (TextView) findViewById(R.id.btn_step);
		photoTitle = (TextView) findViewById(R.id.photo_title);
		btnAddfriend = (Button) findViewById(R.id.btn_addfriend);
		title = (TextView) findViewById(R.id.title);
		btnAddressBook = (Button) findViewById(R.id.btn_address_book);
		editAddressBook = (EditText) findViewById(R.id.edit_address_book);
		btInvite = (Button) findViewById(R.id.bt_invite);

		btnPhoto.setVisibility(View.GONE);
		btnAddfriend.setVisibility(View.GONE);
		btnStep.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		photoTitle.setText("邀请");

		photoTitle.setOnClickListener(this);
		btnStep.setOnClickListener(this);
		btnAddressBook.setOnClickListener(this);
		btInvite.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.photo_title:
			finish();
			break;
		case R.id.btn_address_book:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 0 is the only one started here, so onActivityResult does not check the
			// code.
			startActivityForResult(intent, 0);
			break;
		case R.id.bt_invite:
			invite();
			break;
		}
	}

	private void invite() {
		String number = editAddressBook.getText().toString().trim();
		// The number is trimmed, so a field of spaces counts as empty and only the prompt toast
		// shows.
		if (number.equals("") || number == null) {
			ToastMsg.alert(context, "请输入手机号码");
		} else {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits text longer than one SMS into parts, and each part is sent as
			// its own message, in order.
			List<String> texts = smsManager.divideMessage(content);
			for (int i = 0; i < texts.size(); i++) {
				String text = texts.get(i);
				// No sent or delivery intents are passed, so the toast below follows right after
				// the loop without waiting for any result.
				smsManager.sendTextMessage(number, null, text,
						null, null);
			}
			ToastMsg.info(context, "发送成功");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so backing out of the picker leaves the field as it was.
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { contactId }, null);
			// Each number of the contact is written into the field in turn, so the last one wins.
			// A contact with a mobile and a home number ends with whichever number the cursor
			// returns second.
			while (phone.moveToNext()) {
				usernumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				editAddressBook.setText(usernumber);
			}
			// Only the phone cursor is closed here; the first cursor came from managedQuery, which
			// leaves its lifecycle to the activity.
			phone.close();
		}
	}

}
