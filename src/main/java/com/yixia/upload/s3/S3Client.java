/*
 * Builds and runs the HTTP calls for a video upload service: the create, refresh, block-URL and
 * finish methods each wrap a configured HttpRequest with its URL, method, start time and sent
 * fields in a request object, while uploadFile and uploadPart perform a PUT themselves over
 * HttpURLConnection and fill an UploadResult. The two PUT methods share the instance fields
 * headers and params: they fill both, copy params into the result, apply headers to the connection
 * and then reset both before streaming the body. Concurrent uploads on one instance would
 * therefore share these maps. The static deviceOs is shared by all instances and is sent as the
 * "os" field.
 */
package com.yixia.upload.s3;

import android.util.Log;

import com.yixia.upload.AppInfo;
import com.yixia.upload.model.BlockRequest;
import com.yixia.upload.model.FinishRequest;
import com.yixia.upload.model.UploadPart;
import com.yixia.upload.model.UploadRequest;
import com.yixia.upload.model.UploadResult;
import com.yixia.upload.model.UploadTask;
import com.yixia.upload.util.DeviceInfo;
import com.yixia.upload.util.FileUtils;
import com.yixia.upload.util.HttpRequest;
import com.yixia.upload.util.NetworkUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;

public class S3Client {

	/**
	 * Null until setDeviceOs is called; sent as "os" by createUploadId and finishUpload.
	 */
	private static String deviceOs;

	protected UploadHeaders headers = new UploadHeaders(); //请求头
	/**
	 * Maps an HTTP method to its expected status; resetState puts DELETE mapped to 204.
	 */
	protected HashMap<String, Integer> expectedCodes = new HashMap<String, Integer>();//状态码
	/**
	 * resetParams replaces this map rather than clearing it, so a map already passed to
	 * UploadResult.setParams keeps its entries.
	 */
	protected HashMap<String, String> params = new HashMap<String, String>();//参数列表

	public S3Client() {
		// Sets up headers, a fresh params map and the DELETE code before any upload.
		resetState();
	}

	public static String getDeviceOs() {
		return deviceOs;
	}

	public static void setDeviceOs(String s) {
		deviceOs = s;
	}

	private ProgressCallback listener;

	public void setListener(ProgressCallback progresslistener) {
		this.listener = progresslistener;
	}

	/**
	 * Reads the whole task file twice, once for its length and once for its MD5, plus the source
	 * file when present, so its cost grows with file size.
	 */
	public static UploadRequest createUploadId(UploadTask task, String mimeType) throws Exception {
		Log.e("vidup", "[SinaS3Client]createUploadId...");
		long begint = System.currentTimeMillis();
		//url
		String server = String.format("%s/video/create.json?source=%s&access_token=%s", ApiUrls.BASE_URL, AppInfo.getSource(), AppInfo.getAccessToken());
		// 拼接hash
		HashMap<String, Object> hash = new HashMap<String, Object>(15);
		// Joins six app and device values after "android", each separated by an underscore.
		hash.put("device_name", String.format("android_%s_%s_%s_%s_%s_%s", AppInfo.getVersion(), AppInfo.getVersionCode(), DeviceInfo.getModel(), DeviceInfo.getBrand(), DeviceInfo.getSystemVersion(), AppInfo.getVend()));//设备名称
		hash.put("status", task.getStatus());//状态
		hash.put("file_name", task.getFileName());//视频名称
		hash.put("title", task.getTitle());//视频标题
		hash.put("width", task.getWidth());//宽度
		hash.put("token", AppInfo.getToken());// authToken
		hash.put("height", task.getHeight());//高度
		hash.put("ext", FileUtils.getExtension(task.getFileName()));//扩展名称
		hash.put("video_len", task.getVideoLength());//时长
		hash.put("offset_time", task.getOffsetTime());
		hash.put("vend", AppInfo.getVend());
		// File paths
		File source = new File(task.getFilePath());
		// File.length gives 0 for a missing file, so a bad path is sent as size 0 rather than
		// failing here.
		hash.put("file_size", source.length());
		hash.put("file_md5", FileUtils.getMd5(source));
		String keyFrameScid = task.getSourceFilePath();
		// The source MD5 is added only when the path is non-empty, the file exists and the task
		// reports a source file; otherwise the key is left out.
		if (keyFrameScid != null && !"".equals(keyFrameScid)) {
			File keyFrameSource = new File(keyFrameScid);
			if (keyFrameSource.exists() && task.hasSourceFile()) {
				hash.put("source_file_md5", FileUtils.getMd5(keyFrameSource));
			}
		}
		hash.put("mime_type", FileUtils.getMimeType(task.getFilePath()));//文件类型
		hash.put("network", NetworkUtils2.getNetworkType(AppInfo.getContext()));//网络类型
		hash.put("up_type", "qiniu");//七牛
		hash.put("version", AppInfo.getVersion());//版本
		hash.put("os", deviceOs);
		Log.e("vidup", "[SinaS3Client]hash... " + hash.keySet());

		// Only the path before '?' is logged, so the query holding the access token is not
		// written; the format above always contains '?'.
		Log.e("XXX", "url:" + server.substring(0, server.indexOf('?')));
		Log.e("XXX", "hash:" + hash.keySet());

		HttpRequest post = HttpRequest.post(server).configure().prepare().connectTimeout(10000).contentType(mimeType);
		// HashMap iteration order is unspecified, so the order of the form fields varies.
		for (String key : hash.keySet())
			post.form(key, hash.get(key));

		return new UploadRequest(post, server, "POST", begint, hash);
	}


	/**
	 * 客户端刷新uploadId
	 */
	public UploadRequest refreshUploadId(String channel, UploadRequest task) throws Exception {
		long begint = System.currentTimeMillis();

		// The channel argument is sent as scid, while the channel query value comes from AppInfo.
		String server = String.format("%s/video/refresh_uploadid.json?source=%s&access_token=%s&scid=%s&token=%s&channel=%s", ApiUrls.BASE_URL, AppInfo.getSource(), AppInfo.getAccessToken(),
				channel, AppInfo.getToken(), AppInfo.getChannel());

		HttpRequest BreqRequest = HttpRequest.get(server);
		return new UploadRequest(BreqRequest, server, "GET", begint, null);
	}

	/**
	 * 客户端刷新token
	 */
	public static UploadRequest refreshToken(String channel, UploadRequest task) throws Exception {
		long begint = System.currentTimeMillis();

		// The mimeType query value is always empty.
		String server = String.format("%s/video/refresh_token.json?scid=%s&token=%s&mimeType=%s", ApiUrls.BASE_URL, channel, AppInfo.getToken(), "");

		String authToken = "";
		// With no task, an empty string is used as the authorization value.
		if (task != null) {
			authToken = task.authToken;
		}

		HttpRequest BreqRequest = HttpRequest.get(server).authorization(authToken);
		return new UploadRequest(BreqRequest, server, "GET", begint);
	}

	/**
	 * 分片上传完毕后的处理
	 */
	public FinishRequest finishUpload(final String quid, int partCount, long fileSize, float uploadTime, UploadTask task) throws JSONException {
		long begint = System.currentTimeMillis();
		final String server = String.format("%s/video/finish_upload.json?source=%s&access_token=%s&firstUpload=%s&channel=%s", ApiUrls.BASE_URL, AppInfo.getSource(), AppInfo.getAccessToken(),
				String.valueOf(task.getFirstUpload()), AppInfo.getChannel());

		// Both the connect and read timeouts are 10 seconds.
		HttpRequest BreqRequest = HttpRequest.post(server).connectTimeout(10000).readTimeout(10000);
		HashMap<String, Object> fields = new HashMap<String, Object>();
		fields.put("scid", quid);
		fields.put("file_size", fileSize);//文件大小
		fields.put("token", AppInfo.getToken());//授权Token
		fields.put("upload_time", uploadTime);
		fields.put("os", deviceOs);
		fields.put("version", AppInfo.getVersion());//应用版本
		// The MD5 is computed again over the full file, not taken from the create step.
		fields.put("file_md5", FileUtils.getMd5(new File(task.getFilePath())));

		Log.d("[vidup]vendors3", "scid = " + quid + " file_size =" + fileSize + " upload_time=" + uploadTime);

		for (String key : fields.keySet()) {
			BreqRequest.form(key, fields.get(key));
		}

		return new FinishRequest(BreqRequest, server, "POST", begint, fields);
	}

	/**
	 * 获取分片上传URL
	 */
	public BlockRequest getBlockUrl(UploadPart task, String scid, int number) throws HttpRequest.HttpRequestException, JSONException {
		long begint = System.currentTimeMillis();

		// The part number is formatted with %d into the query together with scid and both tokens.
		String server = String.format("%s/video/block_url.json?source=%s&access_token=%s&scid=%s&number=%d&token=%s&channel=%s", ApiUrls.BASE_URL, AppInfo.getSource(), AppInfo.getAccessToken(), scid,
				number, AppInfo.getToken(), AppInfo.getChannel());

		HttpRequest BreqRequest = HttpRequest.get(server);

		return new BlockRequest(BreqRequest, server, "GET", begint, null, "");
	}


	/**
	 * 直接上传整个文件
	 */
	public UploadResult uploadFile(String etag, String url, String filePath, String miniId) throws Exception {

		long begin_upload_time = System.currentTimeMillis(); //上传开始时间

		// This is a single PUT of the whole file; etag is sent only as the uploadId param and is
		// not used as a header.
		HttpURLConnection ht = (HttpURLConnection) (new URL(url).openConnection());
		UploadResult result = new UploadResult(url, "PUT", begin_upload_time);
		//构造请求报文
		headers.put("Content-Type", "");
		// Content-Length is the full file length, matching the bytes streamed below unless the
		// loop is interrupted.
		headers.put("Content-Length", "" + FileUtils.getLength(filePath)); //文件大小
		params.put("source", AppInfo.getSource()); //the source
		params.put("access_token", AppInfo.getAccessToken()); //the access_token
		params.put("token", AppInfo.getToken()); //the auth token
		params.put("uploadId", etag);
		result.setParams(params); //存参

		ht.setConnectTimeout(10000); //连接超时时间
		ht.setReadTimeout(10000); //读取超时时间
		ht.setDoInput(true);//允许输入流,即允许下载
		ht.setDoOutput(true);//允许输出流,即允许上传
		ht.setRequestMethod("PUT");
		//设置请求头参数
		headers.applyTo(ht);

		// This must come after applyTo, because resetParams also clears headers.
		resetParams();

		// Opening the output stream connects and sends the headers, so the header and method setup
		// above has to be finished by now.
		OutputStream out = ht.getOutputStream(); //使用HttpUrlConnection初始化的getOutputStream()开始传数据了

		InputStream in = null;
		byte buffer[] = new byte[1024];
		try {
			in = new FileInputStream(filePath);
			while (true) {
				int byteCount = in.read(buffer);
				// When interrupted, fewer bytes than the declared Content-Length are written
				// before the response is read.
				if (byteCount == -1 || Thread.currentThread().isInterrupted())
					break;
				out.write(buffer, 0, byteCount);
			}
			out.flush();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}

		//开始读返回响应
		result.httpCode = ht.getResponseCode();
		result.httpBody = ht.getResponseMessage();
		// Null when the server sends no ETag.
		result.etag = ht.getHeaderField("ETag"); //碎片验证
		if (result.httpCode == HttpURLConnection.HTTP_OK) {
		} else { //如果失败则读取响应内容
			BufferedReader reader = null;
			try {
				// If there is no error body, getErrorStream returns null; the resulting exception
				// is caught and logged, and httpBody stays as the status message.
				reader = new BufferedReader(new InputStreamReader(ht.getErrorStream()));
				StringBuffer errors = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					errors.append(line);
				}
				result.httpBody = result.httpBody + errors.toString();
			} catch (Exception e) {
				Log.e("[vidup]vendors3", "putUploadPart...", e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Log.e("[vidup]vendors3", "putUploadPart...", e);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 上传一个分片，并通知上传进度
	 */
	public UploadResult uploadPart(BlockRequest task, UploadPart part, String extra, String token) throws Exception {
		long begin_upload_time = System.currentTimeMillis(); //分片上传开始时间

		String scid = task.uploadId; //分片上传凭证
		String url = task.host + task.path; //分片上传URL
		int partNumber = part.getPartNumber(); //分片序号
		String filePath = part.getFilePath(); //分片文件路径
		long offset = part.getOffset(); //分片偏移
		// Part sizes must fit in an int, since the size drives both Content-Length and the read
		// cap.
		int partSize = (int) part.getSize(); //分片大小
		UploadResult result = new UploadResult(url, "PUT", begin_upload_time); //上传结果
		HttpURLConnection ht = (HttpURLConnection) (new URL(url).openConnection());

		//构造请求报文
		headers.put("Content-Type", "");
		headers.put("Content-Length", partSize + ""); //分片大小
		params.put("uploadId", scid); //分片上传凭证
		params.put("partNumber", partNumber + ""); //分片上传序号
		params.put("source", AppInfo.getSource()); //the source
		params.put("access_token", AppInfo.getAccessToken()); //the access_token
		params.put("token", AppInfo.getToken()); //the auth token
		params.put("partSize", partSize + ""); //分片大小

		result.setParams(params); //存参

		ht.setConnectTimeout(10000); //连接超时时间
		ht.setReadTimeout(10000); //读取超时时间
		ht.setDoInput(true);//允许输入流,即允许下载
		ht.setDoOutput(true);//允许输出流,即允许上传
		ht.setRequestMethod("PUT");
		//设置请求头参数
		headers.applyTo(ht);

		resetParams(); //恢复初始状态

		OutputStream out = ht.getOutputStream(); //使用HttpUrlConnection初始化的getOutputStream()开始传数据了

		// The buffer is 16 KB, so a part is written in chunks of at most 16384 bytes.
		byte buffer[] = new byte[4 * 4096];
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			// This is the length of the whole file, used for the overall percentage rather than
			// the per-part one.
			long md5lenght = FileUtils.getLength(filePath);
			in.skip(offset);
			int count = 0; //已上传的进度
			while (true) { //核心的while循环
				// With partSize 40000 and count 32768, the read asks for min(16384, 7232) = 7232
				// bytes, so it never crosses into the next part.
				int byteCount = in.read(buffer, 0, Math.min(buffer.length, partSize - count)); //从分片文件里读取
				// The loop stops at end of file, on thread interrupt, or once count reaches
				// partSize. Each read is capped at the bytes left in this part.
				if (byteCount == -1 || Thread.currentThread().isInterrupted() || (count >= partSize)) //读取异常，退出线程或者读取完毕，退出循环
					break;
				out.write(buffer, 0, byteCount); //写到网络缓冲区
				// Flushing each chunk keeps the progress reports close to the bytes actually
				// handed to the connection.
				out.flush();
				count += byteCount;
				long usedTime = System.currentTimeMillis() - begin_upload_time;
				if (usedTime > 0) {
					// Throughput is in bytes per millisecond: 16384 bytes after 8 ms reports 2048.
					// It is skipped when no millisecond has passed, which avoids division by zero.
					notifyProgress(102, (long) ((1.0f * count / usedTime)));
				}
				if (md5lenght > 0) {
					// Multiplying by 100 in long arithmetic before dividing keeps the result from
					// truncating to 0: offset 1,000,000 plus count 500,000 over a 3,000,000-byte
					// file gives 50.
					notifyProgress(101, 100L * (count + offset) / md5lenght);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is rethrown after printing, so callers see the failure, and the
			// finally block still closes the file.
			throw e;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}

		//开始读返回响应
		result.httpCode = ht.getResponseCode();
		result.httpBody = ht.getResponseMessage();
		result.etag = ht.getHeaderField("ETag"); //碎片验证
		Log.e("[vidup]vendors3", " httpCode:" + result.httpCode + " httpBody:" + result.httpBody + " etag:" + result.etag);

		if (result.httpCode != HttpURLConnection.HTTP_OK) { //如果失败则读取响应内容
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(ht.getErrorStream()));
				StringBuffer errors = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					errors.append(line);
				}
				// The error body is appended to the status message, so httpBody holds both for
				// logging.
				result.httpBody = result.httpBody + errors.toString();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("[vidup]vendors3", "putUploadPart...", e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Log.e("[vidup]vendors3", "putUploadPart...", e);
					}
				}
			}
		}
		// 错误响应码时此调用会抛出异常
		ht.getInputStream().close();

		return result;
	}

	public void resetState() {
		// Resets headers to their initial state, then clears them together with params through
		// resetParams.
		headers.init();
		resetParams();
		expectedCodes.put("DELETE", HttpURLConnection.HTTP_NO_CONTENT);
	}

	protected void resetParams() {
		params = new HashMap<String, String>();
		headers.clear();
	}

	/**
	 * Does nothing without a listener; obj and extra are always null.
	 */
	public void notifyProgress(int what, long progress) {
		if (listener != null) {
			listener.onProgressDetailed(what, progress, null, null);
		}
	}

	public interface ProgressCallback {

		boolean onProgressDetailed(int what, long progress, Object obj, Object extra);
	}

	public interface ProgressListener {

		boolean onProgress(int what, long progress);
	}


	public void logBeginUpload(UploadTask task) {
		Log.e("[vidup]", "[YixiaS3Client]beginUpload...");
		if (task != null) {
			// Logs the part number and part size only when a task is given.
			Log.e("[vidup]", "[YixiaS3Client]beginUpload tryGetUploadId success! partNumber:" + task.getPartNumber() + " partSize:" + task.getPartSize());
		}
	}

	public void onUploadComplete() {

	}
}
