/*
 * Serializable data for exit apps. Each Apps entry names a package, an apk url with its md5, an
 * image, and an MIntent whose action and name/value params describe the intent to launch. Every
 * class has getters and no setters, so instances arrive already filled.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Apps offered on leaving, each with the intent that opens it.
 */
public class ExitInfo implements Serializable {
	private static final long serialVersionUID = -4529870126380441457L;

	public static class Apps implements Serializable {
		private static final long serialVersionUID = 6166893012717405958L;
		private String pkgName;
		private MIntent intent;
		private String apkUrl;
		private String md5;
		private String img;
		public String getPkgName() {
			return pkgName;
		}
		public MIntent getIntent() {
			return intent;
		}
		public String getApkUrl() {
			return apkUrl;
		}
		public String getMd5() {
			return md5;
		}
		public String getImg() {
			return img;
		}
	}

	public static class MIntent implements Serializable {
		private static final long serialVersionUID = -2379113476906396870L;
		private String action;
		private List<Param> params;
		public String getAction() {
			return action;
		}
		public List<Param> getParams() {
			return params;
		}

		/**
		 * One name/value pair of the intent's params.
		 */
		public static class Param implements Serializable {
			private static final long serialVersionUID = 8453497425519617934L;
			private String name;
			private String value;
			public String getName() {
				return name;
			}
			public String getValue() {
				return value;
			}
		}
	}
}
