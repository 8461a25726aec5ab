package com.syretor.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Posts a form and parses the answer {status, msg, data} into a Result whose dataObj has the type
 * the request's Type stands for.
 */
public class Request extends com.android.volley.Request<Result> {

	public enum Type {
		Null(null),
		Login(User.class),
		setUserinfo(new TypeToken<Map<String, String>>(){}.getType()),
		reg(null),
		getcodemsg(null),
		AppointmentTimes(new TypeToken<List<al.a_2>>(){}.getType()),
		CameraList(new TypeToken<List<al.d_2>>(){}.getType()),
		CameraMan(Object.class),
		CameraOhterUserinfo(al.f_2.class),
		Choise(new TypeToken<List<al.l_2>>(){}.getType()),
		CircleList(new TypeToken<List<al.g_2>>(){}.getType()),
		Comments(new TypeToken<List<al.j_2>>(){}.getType()),
		Dynamic(al.m_2.class),
		Dynamics(al.m_2.class),
		Fanslist(new TypeToken<List<al.n_2>>(){}.getType()),
		FocusList(new TypeToken<List<al.s_2>>(){}.getType()),
		GoodsList(new TypeToken<List<al.u_2>>(){}.getType()),
		Map(new TypeToken<Map<String, String>>(){}.getType()),
		MengMessage(new TypeToken<List<al.x_2>>(){}.getType()),
		MessageCount(new TypeToken<Map<String, String>>(){}.getType()),
		OtherUserinfo(al.f_2.class),
		EssayList(new TypeToken<List<aj.e_2.Essay>>(){}.getType()),
		MumSayList(new TypeToken<List<aj.x_2.Article>>(){}.getType()),
		ProCateList(new TypeToken<List<al.ad_2>>(){}.getType()),
		StringList(new TypeToken<List<String>>(){}.getType()),
		ZanList(new TypeToken<List<al.am_2>>(){}.getType()),
		myorder(new TypeToken<List<al.aa_2>>(){}.getType()),
		temporder(PayOrder.class);

		final java.lang.reflect.Type data;

		Type(java.lang.reflect.Type data) {
			this.data = data;
		}
	}

	private final Map<String, String> params;
	private final Type type;
	private final Response.Listener<Result> listener;

	public Request(String url, Map<String, String> params, Type type,
			Response.Listener<Result> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.type = type;
		this.listener = listener;
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<Result> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(parse(json, type), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	static Result parse(String json, Type type) {
		JsonObject o = new JsonParser().parse(json).getAsJsonObject();
		Result result = new Result();
		result.status = o.get("status").getAsInt();
		JsonElement msg = o.get("msg");
		result.msg = msg == null || msg.isJsonNull() ? null : msg.getAsString();
		JsonElement data = o.get("data");
		if (type != null && type.data != null && data != null && !data.isJsonNull()) {
			result.dataObj = new Gson().fromJson(data, type.data);
		}
		return result;
	}

	@Override
	protected void deliverResponse(Result response) {
		listener.onResponse(response);
	}
}
