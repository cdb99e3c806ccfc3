/*
 * Holds one server request and its outcome. The caller sets the URL, method, params and Gson
 * target type, and TsouAsyncTask.getData fills in the result code and data on a worker thread.
 */
package tsou.protocol;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import tsou.constant.CONST;

/**
 * 一次请求的参数和结果
 */
public class TaskData {
	/** 相对地址接在 NETWORK_CONST.port_serve 后面，http 开头的地址原样使用 */
	public String mUrl;
	/** Gson 把返回的内容解析成这个类型 */
	public Type mDataType;
	/** CONST.GET_SERVER_DATA_*：0 失败，1 有数据，2 没有(更多)数据 */
	public int mResultCode = CONST.GET_SERVER_DATA_FAIL;
	public Object mResultData;
	/** 为 false 时 mResultData 是返回的原始字符串 */
	public boolean mShouldParseByGson = true;
	/** 1 GET，2 POST(以表单提交 mRequestParams) */
	public int mMethod = 1;
	public List<NameValuePair> mRequestParams = new ArrayList<NameValuePair>();
}
