/*
 * Volley request that POSTs form parameters and turns the JSON answer into a Result. The
 * constructor fixes the Type, whose data field is the Gson target for the answer's data member.
 * parseNetworkResponse decodes the body by the response charset and calls parse. deliverResponse
 * then hands the Result to the listener. Caching is turned off, so every call reaches the server.
 */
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

	/**
	 * Each constant names the reflect Type that parse hands to Gson for the answer's data. A null
	 * type means data is ignored and dataObj stays null. Generic lists use anonymous TypeToken
	 * subclasses so the element type survives erasure.
	 */
	public enum Type {
		Null(null),
		Login(User.class),
		setUserinfo(new TypeToken<Map<String, String>>(){}.getType()),
		reg(null),
		getcodemsg(null),
		AppointmentTimes(new TypeToken<List<AppointmentTime>>(){}.getType()),
		CameraList(new TypeToken<List<CameraMan>>(){}.getType()),
		CameraMan(Object.class),
		CameraOhterUserinfo(CameraManInfo.class),
		Choise(new TypeToken<List<Dynamic>>(){}.getType()),
		CircleList(new TypeToken<List<Circle>>(){}.getType()),
		Comments(new TypeToken<List<Comment>>(){}.getType()),
		Dynamic(DynamicList.class),
		Dynamics(DynamicList.class),
		Fanslist(new TypeToken<List<Fans>>(){}.getType()),
		FocusList(new TypeToken<List<Focus>>(){}.getType()),
		GoodsList(new TypeToken<List<Goods>>(){}.getType()),
		Map(new TypeToken<Map<String, String>>(){}.getType()),
		MengMessage(new TypeToken<List<MengMessage>>(){}.getType()),
		MessageCount(new TypeToken<Map<String, String>>(){}.getType()),
		OtherUserinfo(CameraManInfo.class),
		EssayList(new TypeToken<List<EssayFragment.Essay>>(){}.getType()),
		MumSayList(new TypeToken<List<MumSayFragment.Article>>(){}.getType()),
		ProCateList(new TypeToken<List<ProCate>>(){}.getType()),
		StringList(new TypeToken<List<String>>(){}.getType()),
		ZanList(new TypeToken<List<Praise>>(){}.getType()),
		myorder(new TypeToken<List<Order>>(){}.getType()),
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
			// The charset comes from the Content-Type header, falling back to UTF-8 when the
			// header names none.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(parse(json, type), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure goes to the error listener as a ParseError instead of reaching the
			// success listener. This covers malformed JSON, a missing status, or a data shape Gson
			// can't map.
			return Response.error(new ParseError(e));
		}
	}

	static Result parse(String json, Type type) {
		JsonObject o = new JsonParser().parse(json).getAsJsonObject();
		Result result = new Result();
		result.status = o.get("status").getAsInt();
		JsonElement msg = o.get("msg");
		// A missing or JSON null msg gives null, because calling getAsString on JsonNull would
		// throw.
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
