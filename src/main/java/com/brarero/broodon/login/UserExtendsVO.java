/*
 * Holds a user's extended profile data as a plain serializable bean with a getter and a setter for
 * each field. It has nothing but state, such as stranger and friend visibility settings, hobby,
 * birthday with its calendar type, sex, address and real-name data. Every field is a boxed type or
 * a String, so null means the value was never set.
 */
package com.brarero.broodon.login;

import java.io.Serializable;

/**
 * Marked Serializable with no declared serialVersionUID. The JVM computes a default UID from the
 * class shape, so adding or removing fields can make earlier serialized copies fail to
 * deserialize.
 */
public class UserExtendsVO implements Serializable{

		/**
		 * The identifier stays null unless setUserExtId is called; neither constructor sets it.
		 */
		private Long userExtId;
		/**
		 * Kept as Integer codes; this class does no range check, so any value a caller sets is
		 * stored.
		 */
		private Integer userExtStrangerMsg;
		private Integer userExtHideSelf;
		private String userExtHoddy;
		private String userExtBirthday;
		private Integer userExtSex;
		private String  userExtAddress;
		private Integer userExtBirthdayType;   //生日类型(公历，农历)
		private String userExtLunarBirthday;   //阴历生日
		private Integer userExtFriendData;	//好友资料权限
		private Integer userExtStrangerData;	//陌生资料权限
		private String userExtRealName;  //真实姓名
		private String userExtRealIdCard;  //真实身份证


		/**
		 * The no-argument constructor leaves all thirteen fields null for setter-based filling.
		 */
		public UserExtendsVO(){
			
		}
		
		/**
		 * Sets only six fields. The id, birthday type, lunar birthday, friend and stranger data
		 * permissions, real name and ID card stay null.
		 */
		public UserExtendsVO(Integer userExtStrangerMsg,
				Integer userExtHideSelf, String userExtHoddy,
				String userExtBirthday, Integer userExtSex, String userExtAddress) {
			super();
			this.userExtStrangerMsg = userExtStrangerMsg;
			this.userExtHideSelf = userExtHideSelf;
			this.userExtHoddy = userExtHoddy;
			this.userExtBirthday = userExtBirthday;
			this.userExtSex = userExtSex;
			this.userExtAddress = userExtAddress;
		}

		
		public Long getUserExtId() {
			return userExtId;
		}

		public void setUserExtId(Long userExtId) {
			this.userExtId = userExtId;
		}

		public Integer getUserExtStrangerMsg() {
			return userExtStrangerMsg;
		}
		public void setUserExtStrangerMsg(Integer userExtStrangerMsg) {
			this.userExtStrangerMsg = userExtStrangerMsg;
		}
		public Integer getUserExtHideSelf() {
			return userExtHideSelf;
		}
		public void setUserExtHideSelf(Integer userExtHideSelf) {
			this.userExtHideSelf = userExtHideSelf;
		}
		public String getUserExtHoddy() {
			return userExtHoddy;
		}
		public void setUserExtHoddy(String userExtHoddy) {
			this.userExtHoddy = userExtHoddy;
		}
		public String getUserExtBirthday() {
			return userExtBirthday;
		}
		public void setUserExtBirthday(String userExtBirthday) {
			this.userExtBirthday = userExtBirthday;
		}
		public Integer getUserExtSex() {
			return userExtSex;
		}
		public void setUserExtSex(Integer userExtSex) {
			this.userExtSex = userExtSex;
		}
		public String getUserExtAddress() {
			return userExtAddress;
		}
		public void setUserExtAddress(String userExtAddress) {
			this.userExtAddress = userExtAddress;
		}

		public Integer getUserExtBirthdayType() {
			return userExtBirthdayType;
		}

		public void setUserExtBirthdayType(Integer userExtBirthdayType) {
			this.userExtBirthdayType = userExtBirthdayType;
		}

		public String getUserExtLunarBirthday() {
			return userExtLunarBirthday;
		}

		public void setUserExtLunarBirthday(String userExtLunarBirthday) {
			this.userExtLunarBirthday = userExtLunarBirthday;
		}

		public Integer getUserExtFriendData() {
			return userExtFriendData;
		}

		public void setUserExtFriendData(Integer userExtFriendData) {
			this.userExtFriendData = userExtFriendData;
		}

		public Integer getUserExtStrangerData() {
			return userExtStrangerData;
		}

		public void setUserExtStrangerData(Integer userExtStrangerData) {
			this.userExtStrangerData = userExtStrangerData;
		}

	public String getUserExtRealName() {
		return userExtRealName;
	}

	public void setUserExtRealName(String userExtRealName) {
		this.userExtRealName = userExtRealName;
	}

	public String getUserExtRealIdCard() {
		return userExtRealIdCard;
	}

	public void setUserExtRealIdCard(String userExtRealIdCard) {
		this.userExtRealIdCard = userExtRealIdCard;
	}
}
