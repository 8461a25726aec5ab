/*
 * Profile page data as Gson reads it; the counts stay strings, and getPic flattens the pic objects
 * to their picture addresses for the grid.
 */
package com.syretor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页信息（getuserinfo 的 data）：图片数、粉丝数、关注数、用户信息和图片列表
 */
public class TuserinFoEntity {
	private String picnum;
	private String fansnum;
	private String focusnum;
	private User user;
	/** data.pic 的每一项是 {id, uid, famliyid, picpath} 对象 */
	private List<TuserinEntity> pic;

	public String getPicnum() {
		return picnum;
	}

	public String getFansnum() {
		return fansnum;
	}

	public String getFocusnum() {
		return focusnum;
	}

	public User getUser() {
		return user;
	}

	/** 各图片的地址 */
	public List<String> getPic() {
		// A new list on each call, in pic's order, empty rather than null when pic is missing; an
		// item without picpath adds null.
		List<String> paths = new ArrayList<String>();
		if (pic != null) {
			for (TuserinEntity p : pic) {
				paths.add(p.getPicpath());
			}
		}
		return paths;
	}

	public static class User {
		private String nickname;
		private String babyname;
		private String userimg;

		public String getNickname() {
			return nickname;
		}

		public String getBabyname() {
			return babyname;
		}

		public String getUserimg() {
			return userimg;
		}
	}
}
