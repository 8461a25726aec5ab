package an;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syretor.ui.UserinfoActivity;

/**
 * 点击打开用户的资料页（未给角色时按普通用户打开）。
 */
public class v_2 implements View.OnClickListener {
	private final Context context;
	private final int uid;
	private final int roleid;

	public v_2(Context context, int uid) {
		this(context, uid, 1);
	}

	public v_2(Context context, int uid, int roleid) {
		this.context = context;
		this.uid = uid;
		this.roleid = roleid;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, UserinfoActivity.class);
		intent.putExtra(UserinfoActivity.INTENT_USERID, uid);
		intent.putExtra(UserinfoActivity.INTENT_ROLEID, roleid);
		context.startActivity(intent);
	}
}
