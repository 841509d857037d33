/*
 * Static helpers for the file-sharing page. ensureDirectory creates the root directory and any
 * missing parents when the root is absent. buildSharePage returns one HTML string: a fixed head
 * and CSS, then a figure and a download link for each listed entry of the root, then a script for
 * one browser. Every file name put into the markup goes through escapeHtml first.
 */
package cn.velberia.mobilekit.share;

import java.io.File;
import java.io.UnsupportedEncodingException;

public final class SharePageUtil {
	/**
	 * Returns true when the path already exists, even as a plain file. Otherwise it returns the
	 * result of mkdirs, which is false if the directory could not be created.
	 */
	public static boolean ensureDirectory(String rootPath) {
		File rootDir = new File(rootPath);
		if (!rootDir.exists()) {
			rootPath = rootPath.endsWith(File.separator) ? rootPath : rootPath
					+ File.separator;
			return rootDir.mkdirs();
		}

		return true;
	}

	// 转义文件名中的 HTML 特殊字符
	private static String escapeHtml(String text) {
		// The ampersand is replaced first. If it came last, the ampersands of the entities added
		// here would be escaped again, turning "a<b" into "a&amp;lt;b" instead of "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * 生成分享的页面内容
	 */
	public static String buildSharePage(String rootDirPath) {
		StringBuilder html = new StringBuilder();
		html.append("<html>");
		html.append("<head>");
		html.append("<meta charset=\"UTF-8\">");
		html.append("<meta name=\"viewport\"");
		html.append("content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0\">");
		html.append("<title>Share File</title>");
		html.append("<style>");
		html.append("html{ height:100%; color:#525E72; ");
		html.append("background:#F1F8FD url(./mkwebimages/bg.jpg) no-repeat; ");
		html.append("background-size:cover; font-size:16px; -webkit-user-select:none; }，");
		html.append("body{ padding:0; margin:0; }");
		html.append("figure{ position:relative; display:block; margin:5.375rem 0 3.125rem; text-align:center; }");
		html.append(".thumb:after{ content:''; position:absolute; top:-15px; ");
		html.append("left:50%; -webkit-transform:translate(-50%); width:1.3125rem; ");
		html.append("height:1.5625rem;");
		html.append("background:url(./mkwebimages/pic_top.png) no-repeat; ");
		html.append("background-size:cover; }");
		html.append("img{ height:5.25rem; width:5.25rem;}");
		html.append(".thumb img{ max-height:9.25rem; height:auto; width:9.25rem; ");
		html.append("border:0.3125rem solid #FFF; -webkit-box-shadow:0 0 1px 1px #AEC6ED,");
		html.append("0 6px 6px 1px rgba(0,0,0,.1); ");
		html.append("box-shadow:0 0 0 1px #AEC6ED,0 6px 6px 1px rgba(0,0,0,.1); }");
		html.append("figure p{ margin:1.125rem auto 0; width:80%; overflow:hidden; text-overflow:ellipsis; ");
		html.append("white-space:nowrap; }");
		html.append(".btn{ display:block; margin-top:3.125rem; width:12rem; height:2.75rem; line-height:2.75rem; ");
		html.append("border-radius:1.375rem; margin:0 auto; color:#FFF; text-decoration:none;");
		html.append("font-weight:bold; text-align:center; background:#557CCB; ");
		html.append("background-image:-webkit-gradient(linear, left top, left bottom, from(#577ECD), to(#3E65B4));");
		html.append("background-image:-webkit-linear-gradient(#577ECD, #3E65B4); ");
		html.append("-webkit-box-shadow:0 2px 2px rgba(255,255,255,.2) inset,0 3px 4px rgba(0,0,0,.2);}");
		html.append(".btn:active{ background:#6A6A6A; ");
		html.append("background-image:-webkit-gradient(linear, left top, left bottom, ");
		html.append("from(#757575), to(#5E5E5E));");
		html.append("background-image:-webkit-linear-gradient(#757575, #5E5E5E); }");
		html.append(".micromsg{ text-align:center;}");
		html.append("@media only screen and (min-width:480px){");
		html.append("html{ font-size:22px;}}");
		html.append("@media only screen and (min-width:640px){");
		html.append("html{ font-size:28px;}}");
		html.append("</style>");
		html.append("</head>");
		html.append("<body onload=\"window.location.Reload();\">");
		File webRoot = new File(rootDirPath);

		// 判断目录是否存在
		if (webRoot.isDirectory()) {
			// 写入文件缩略图
			String[] array = webRoot.list();

			// list returns null when the directory cannot be read. An empty directory gives an
			// empty array, so the page then has no figures and no heading at all.
			if (array != null) {
				for (String iconName : array) {
					// Entries with no dot anywhere in the name are left out, whether file or
					// directory; a directory whose name has a dot is listed like a file.
					if (!iconName.contains("."))
						continue;
					// mkshortimg.png is the thumbnail image that video and package entries point
					// to, so it is not listed as a shared file itself.
					if (iconName.contains("mkshortimg.png"))
						continue;
					// Java requires every platform to support UTF-8, so the catch below is not
					// reached in practice; if it were, the entry would simply be dropped.
					try {
						// The name is shown and linked as it stands, spaces included, so the link
						// requests the file itself.
						byte[] iconArray = iconName.getBytes("UTF-8");
						String s = new String(iconArray, "UTF-8");
						// The type is chosen by substring tests anywhere in the name, checked in
						// order. A name holding .apk is a package even if it also holds .mp4, and
						// because the music test includes .ra, "clip.ram" is music, not video.
						// Picture tests have no dot and are case-sensitive, so only all-upper or
						// all-lower spellings match.
						String type = "other";
						if (s.contains(".apk")) {
							type = "package";
						} else if (s.contains(".mp3") || s.contains(".aac")
								|| s.contains(".wav") || s.contains(".amr")
								|| s.contains(".mid") || s.contains(".midi")
								|| s.contains(".ape") || s.contains(".ra")
								|| s.contains(".flac") || s.contains(".ogg")) {
							type = "music";
						} else if (s.contains(".mp4") || s.contains(".3gp")
								|| s.contains(".wmv") || s.contains(".ts")
								|| s.contains(".rmvb") || s.contains(".mov")
								|| s.contains(".m4v") || s.contains(".avi")
								|| s.contains(".m3u8") || s.contains(".3gpp")
								|| s.contains(".3gpp2") || s.contains(".mkv")
								|| s.contains(".flv") || s.contains(".divx")
								|| s.contains(".f4v") || s.contains(".rm")
								|| s.contains(".asf") || s.contains(".ram")
								|| s.contains(".mpg") || s.contains(".v8")
								|| s.contains(".swf") || s.contains(".m2v")
								|| s.contains(".asx") || s.contains(".ra")
								|| s.contains(".ndivx") || s.contains(".xvid")) {
							type = "video";
						} else if (s.contains("JPEG") || s.contains("JPG")
								|| s.contains("PNG") || s.contains("GIF")
								|| s.contains("BMP") || s.contains("jpeg")
								|| s.contains("jpg") || s.contains("png")
								|| s.contains("gif") || s.contains("bmp")) {
							type = "picture";
						}

						// Video and picture entries get the framed thumb style. Videos and
						// packages share the mkshortimg.png image, music and other entries use
						// fixed icons, and a picture uses the file itself as its image.
						if (type.equals("video")) {
							html.append("<figure class=\"thumb\">");
							html.append("<img src=\"mkshortimg.png\"/>");
							html.append("<p>" + escapeHtml(new String(iconArray, "UTF-8")) + "</p>");
							html.append("</figure>");
						} else if (type.equals("picture")) {
							html.append("<figure class=\"thumb\">");
							html.append("<img src=\"" + escapeHtml(new String(iconArray, "UTF-8")) + "\"/>");
							html.append("<p>" + escapeHtml(new String(iconArray, "UTF-8")) + "</p>");
							html.append("</figure>");
						} else if (type.equals("package")) {
							html.append("<figure>");
							html.append("<img src=\"mkshortimg.png\"/>");
							html.append("<p>" + escapeHtml(new String(iconArray, "UTF-8")) + "</p>");
							html.append("</figure>");
						} else if (type.equals("music")) {
							html.append("<figure>");
							html.append("<img src=\"./mkwebimages/icon_audio.png\"/>");
							html.append("<p>" + escapeHtml(new String(iconArray, "UTF-8")) + "</p>");
							html.append("</figure>");
						} else if (type.equals("other")) {
							html.append("<figure>");
							html.append("<img src=\"./mkwebimages/icon_other.png\"/>");
							html.append("<p>" + escapeHtml(new String(iconArray, "UTF-8")) + "</p>");
							html.append("</figure>");
						}
						// Each listed entry gets its own download button linking to its escaped
						// name, which the browser resolves relative to the page, followed by an
						// empty paragraph the script below may fill.
						html.append("<a href=\"" + escapeHtml(s) + "\" class=\"btn\">　　下 载　　</a>");
						html.append("<p class=\"micromsg\"></p>");
					} catch (UnsupportedEncodingException e) {
					}
				}
			} else {

				html.append("<h1>No File!</h1>");
			}
		} else {
			html.append("<h1>Web Root Directory Is Not Create!</h1>");
		}

		html.append("<script>");
		// When the user agent contains MicroMessenger, ignoring case, the first download button is
		// hidden and the first micromsg paragraph gets the text decoded from the percent-encoded
		// string.
		html.append("if(/MicroMessenger/i.test(navigator.userAgent))");
		html.append("{");
		html.append("document.querySelector('.btn').style.display='none';");
		html.append("document.querySelector('.micromsg')");
		html.append(".innerHTML=decodeURI('%E8%AF%B7%E7%82%B9%E5%87%BB%E5%8F%B3%E4%B8%8A%E8%A7%92%E6%8C%89%E9%92%AE%EF%BC%8C%E9%80%89%E6%8B%A9%E2%80%9C%E5%9C%A8%E6%B5%8F%E8%A7%88%E5%99%A8%E4%B8%AD%E6%89%93%E5%BC%80%E2%80%9D');"); 
		html.append("}");
		html.append("</script>");

		html.append("</body>");
		html.append("</html>");
		return html.toString();
	}
}
