/*
 * Uploads one local file as a multipart POST with Apache HttpClient and reports the outcome, as a
 * boolean from upload or as an id from jyq_upload. The typed helpers only build a query string and
 * pass it to upload(String, String). Before sending, getneedLoadDataPath swaps large non-"mp3"
 * files for a rescaled copy in tmpdata, and that copy is deleted after a 200 reply. Only the first
 * line of the reply is read; it is cut at its first "{" and parsed as JSON, where "error" 0 means
 * success. Cookies are sent and read through WebService only when the URL starts with
 * URL_MOBILE_SERVER.
 */
package com.welnenix.yangsheng.download;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.MyLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class UploadFile {

	/**
	 * Default endpoint used when no URL is given; the typed helpers append their query parameters
	 * to it.
	 */
	private static final String UPLOAD_URL = WebService.URL_MOBILE_SERVER + "upload.php";
	
	// 大图的长宽
	private final static int PHOTO_ZOOM_WIDTH = 600;
	/**
	 * Width and height bounds passed to ImageUtil.loadBitmap when a large file is rescaled before
	 * upload.
	 */
	private final static int PHOTO_ZOOM_HEIGHT = 800;
	// 超大图判断的参考值
	private final static int PIC_TWO_TRILLION_LEN = 1774523;
	
	/**
	 * The version name is appended here only; upload stores any "checksum" in a successful reply
	 * as the head picture checksum.
	 */
	public static boolean uploadHeadIcon(String localPath, String userName) {
		return upload(localPath, UPLOAD_URL + "?type=head&id=" + userName + "&version=" + MyApp.getVersionName());
	}
	
	public static boolean uploadLectureCommentPicture(String localPath, String lectureId, String commentId) {
		return upload(localPath, UPLOAD_URL + "?type=lecture_comment_picture&lectureid=" + lectureId + "&commentid=" + commentId);
	}
	
	public static boolean uploadLectureCommentRecord(String localPath, String lectureId, String commentId) {
		return upload(localPath, UPLOAD_URL + "?type=lecture_comment_record&lectureid=" + lectureId + "&commentid=" + commentId);
	}

	public static boolean uploadAskQuestionPicture(String localPath, String questionId) {
		return upload(localPath, UPLOAD_URL + "?type=askdoctor_picture&questionid=" + questionId);
	}
	
	public static boolean uploadAskQuestionRecord(String localPath, String questionId) {
		return upload(localPath, UPLOAD_URL + "?type=askdoctor_record&questionid=" + questionId);
	}
	
	public static boolean uploadAskQuestionCommentPicture(String localPath, String questionId, String commentId) {
		return upload(localPath, UPLOAD_URL + "?type=askdoctor_comment_picture&questionid=" + questionId + "&commentid=" + commentId);
	}
	
	public static boolean uploadAskQuestionCommentRecord(String localPath, String questionId, String commentId) {
		return upload(localPath, UPLOAD_URL + "?type=askdoctor_comment_record&questionid=" + questionId + "&commentid=" + commentId);
	}
	
	/**
	 * The int id is sent as the "index" query parameter.
	 */
	public static boolean uploadDoctorPhoto(String localPath, int id) {
		return upload(localPath, UPLOAD_URL + "?type=doctor&index=" + id);
	}
	
	/**
	 * A null URL makes upload fall back to the bare UPLOAD_URL with no query parameters.
	 */
	public static boolean upload(String localPath) {
		return upload(localPath, null);
	}
	
	/**
	 * 
	 * @param localPath 上传资源的路径
	 * @param reUrl 上传地址
	 * @return 上传成功返回true
	 */
	public static boolean upload(String localPath, String reUrl) {
		// Stays false unless a 200 reply parses with error 0; any exception along the way also
		// leaves it false.
		boolean result = false;
		if (TextUtils.isEmpty(reUrl)) {
			reUrl = UPLOAD_URL;
		}
		String mPicPathTmp = getneedLoadDataPath(localPath);
		// appendUrl runs after the empty check, so the default UPLOAD_URL passes through it too.
		reUrl = WebService.appendUrl(reUrl);
		if (mPicPathTmp == null) {
			return false;
		}
		File file = new File(mPicPathTmp);
		// 创建一个连接
				HttpClient client = null;
				try {
					HttpPost post = new HttpPost(reUrl);
					// The session cookie is attached only for this app's own server, so other
					// hosts never receive it.
					if (reUrl.startsWith(WebService.URL_MOBILE_SERVER)) {
						String cookie = WebService.getCookie();
						if(cookie != null){
							post.addHeader("Cookie", cookie);
						}
					}
					//实例对象
					HttpParams httpParameters = new BasicHttpParams();
					//超时设置
					HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
					// Both the connect and socket read timeouts are 20000 ms, i.e. 20 seconds
					// each.
					HttpConnectionParams.setSoTimeout(httpParameters, 20000);
					
					// With Expect: 100-continue the server can refuse the request before the file
					// body is streamed.
					HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
					//设置字符集
					HttpProtocolParams.setContentCharset(httpParameters, HTTP.ISO_8859_1);
					//使用Expect: 100-Continue握手
					HttpProtocolParams.setUseExpectContinue(httpParameters, true);
					//设置参数
					post.setParams(httpParameters);

					
					//向服务器发送post得表单
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					// 要传送的文件
					FileBody fileBody = new FileBody(file);
					//文件上传的名字:uploadedfile
					reqEntity.addPart("uploadedfile", fileBody);
					//向post中装载form entity
					post.setEntity(reqEntity);
					
					//组件实例deaultHttpClient
					client = new DefaultHttpClient();
					// This is a blocking network call, so callers must run upload off the Android
					// main thread.
					HttpResponse webRes = client.execute(post);
					
					
					if (webRes != null) {
						if(reUrl.startsWith(WebService.URL_MOBILE_SERVER))	{
							// Cookies are processed before the status check, so cookies from
							// non-200 replies are also recorded.
							WebService.procCookie(webRes);
						}
						int code = webRes.getStatusLine().getStatusCode();
						if (code == HttpStatus.SC_OK) {
							String resultString = null;
							// 存放返回的值
							InputStreamReader isr = new InputStreamReader(webRes.getEntity().getContent());
							final BufferedReader in = new BufferedReader(isr);
							// Only the first line of the body is read; anything after the first
							// line break is ignored.
							resultString = in.readLine();
							isr.close();
							MyLog.log("upload result: " + resultString);
							// Skips any prefix before the JSON: "ok{"error":0}" gives index 2 and
							// the substring {"error":0}; without "{", substring(-1) throws and the
							// method returns false.
							int start = resultString.indexOf("{");
							resultString = resultString.substring(start);
							final JSONObject obj = new JSONObject(resultString);
							// getInt throws if "error" is absent, which lands in the catch and
							// yields false.
							int error_code = obj.getInt("error");
							if (error_code == 0) {
								if (obj.has("checksum")) {
									// 保存checksum
									String checksum = obj.getString("checksum");
									// Stored for any upload type whose successful reply carries a
									// checksum, not just head icons.
									MyApp.sUserInfo.changeHeadPictureChechSum(checksum);
								}
								result = true;
							}
							// A non-empty "msg" other than the literal "null" is logged as an
							// error even when error is 0.
							if (obj.has("msg")) {
								String msg = obj.getString("msg");
								if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
									MyLog.loge("upload file failed, local file: " + localPath + ", message: " + msg);
								}
							}
							// The paths differ only when getneedLoadDataPath made a compressed
							// copy; this deletion runs only on a 200 reply.
							if (!mPicPathTmp.equals(localPath)) {
								// 删除压缩后的临时文件
								new File(mPicPathTmp).delete();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Each call creates its own client, so shutting down its connection manager
					// frees that call's connections.
					if (client != null) {  
						ClientConnectionManager conman = client.getConnectionManager();
						conman.shutdown();
					}
				}
		
		
		return result;
	}
	
	
	/**
	 * Builds the multipart body by hand over HttpURLConnection; unlike upload it adds no cookie,
	 * skips appendUrl and does no compression.
	 */
	private static boolean upload2(String localPath, String reUrl) {
		if(TextUtils.isEmpty(reUrl)){
			reUrl = UPLOAD_URL;
		}
		boolean result = false;
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		// With no '/' in the path, idx is -1 and the whole path becomes the file name.
		int idx = localPath.lastIndexOf('/');
		String filename = localPath.substring(idx + 1);
		try {
			URL url = new URL(reUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			// Chunked streaming in 131072-byte (128 KiB) chunks keeps the body from being buffered
			// whole in memory.
			httpURLConnection.setChunkedStreamingMode(131072);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			// ------------------ 写入DataOutputStream流中 ----------------
			DataOutputStream request = new DataOutputStream(httpURLConnection.getOutputStream());
			// Part layout: "--" plus boundary, the Content-Disposition header, a blank line, the
			// raw bytes, CRLF, then "--" boundary "--" to close.
			request.writeBytes(twoHyphens + boundary + end);
			request.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + filename + "\"" + end);
			request.writeBytes(end);
			FileInputStream fStream = new FileInputStream(localPath);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				request.write(buffer, 0, length);
			}
			request.writeBytes(end);
			request.writeBytes(twoHyphens + boundary + twoHyphens + end);
			request.flush();
			fStream.close();

			// ------------------ 读取服务器端的响应数据 ----------------
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			final BufferedReader in = new BufferedReader(isr);
			String resultString = in.readLine();
			isr.close();
			request.close();

			int start = resultString.indexOf("{");
			resultString = resultString.substring(start);
			final JSONObject obj = new JSONObject(resultString);
			int error_code = obj.getInt("error");
			if (error_code == 0) {
				result = true;
			}
			if (obj.has("msg")) {
				String msg = obj.getString("msg");
				if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
					MyLog.loge("upload file failed, local file: " + localPath + ", message: " + msg);
				}
			}
			return result;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 校验上传路径
     * 文件过大，进行压缩，并保存对应的文件
     */
    private static String getneedLoadDataPath(String mPicPath) {
        // The original path is returned unless the file is compressed.
        String mPicPathTmp = mPicPath;
        File fIn = new File(mPicPath);
        // Compresses only when the byte length exceeds PIC_TWO_TRILLION_LEN and the path contains
        // no "mp3" anywhere: a 2,000,000-byte .jpg is rescaled, a 2,000,000-byte .mp3 is sent as
        // is, and a missing file has length 0 and is sent unchanged.
        if ((int) fIn.length() > PIC_TWO_TRILLION_LEN && !mPicPath.contains("mp3")) {
            // 压缩原图
            Bitmap myBitmapTmp = ImageUtil.loadBitmap(mPicPath, PHOTO_ZOOM_WIDTH, PHOTO_ZOOM_HEIGHT);
            // The copy keeps the source file name, so two sources with the same name map to the
            // same temp path.
            mPicPathTmp = ConfigUtil.getMyDataPath() +  "/tmpdata/" + fIn.getName();
            // 压缩后的图保存到临时目录
            ImageUtil.saveToFile(myBitmapTmp, mPicPathTmp);
        }
        return mPicPathTmp;
    }

	
	
	/**
	 * Same flow as upload, but the default URL is JY_UP_IMG_URL, the form field is "file", no
	 * cookies are handled, and the result is the reply's "aid".
	 */
	public static int jyq_upload(String localPath, String reUrl) {
		// 0 is returned for every failure, so callers treat 0 as "no id".
		int ImgId = 0;
		if (TextUtils.isEmpty(reUrl)) {
			reUrl = WebService.JY_UP_IMG_URL;
		}
		String mPicPathTmp = getneedLoadDataPath(localPath);
		reUrl = WebService.appendUrl(reUrl);
		if (mPicPathTmp == null) {
			return ImgId;
		}
		File file = new File(mPicPathTmp);

		// 创建一个连接
		HttpClient client = null;
		try {
			HttpPost post = new HttpPost(reUrl);
			
			//实例对象
			HttpParams httpParameters = new BasicHttpParams();
			//超时设置
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			//设置字符集
			HttpProtocolParams.setContentCharset(httpParameters, HTTP.ISO_8859_1);
			//使用Expect: 100-Continue握手
			HttpProtocolParams.setUseExpectContinue(httpParameters, true);
			//设置参数
			post.setParams(httpParameters);

			
			//向服务器发送post得表单
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// 要传送的文件
			FileBody fileBody = new FileBody(file);
			//文件上传的名字:file
			reqEntity.addPart("file", fileBody);
			//向post中装载form entity
			post.setEntity(reqEntity);
			
			//组件实例deaultHttpClient
			client = new DefaultHttpClient();
			HttpResponse webRes = client.execute(post);
			
			if (webRes != null) {
				int code = webRes.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK) {
					String resultString = null;
					// 存放返回的值
					InputStreamReader isr = new InputStreamReader(webRes.getEntity().getContent());
					final BufferedReader in = new BufferedReader(isr);
					resultString = in.readLine();
					isr.close();
					MyLog.log("upload result: " + resultString);
					int start = resultString.indexOf("{");
					resultString = resultString.substring(start);
					final JSONObject obj = new JSONObject(resultString);
					int error_code = obj.getInt("error");
					if (error_code == 0) {
						// A reply with error 0 but no "aid" still returns 0.
						if (obj.has("aid")) {
							ImgId = obj.getInt("aid");
						}
					}
					if (obj.has("msg")) {
						String msg = obj.getString("msg");
						if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
							MyLog.loge("upload file failed, local file: " + localPath + ", message: " + msg);
						}
					}
					if (!mPicPathTmp.equals(localPath)) {
						// 删除压缩后的临时文件
						new File(mPicPathTmp).delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (client != null) {  
				ClientConnectionManager conman = client.getConnectionManager();
				conman.shutdown();
			}
		}
		
		
		return ImgId;
	}
}
