package com.travel.woqu.util.bgtask;

/**
 * 后台任务回调函数，<{@link CBgProcessTask}对应的处理类>
 *
 */
public interface IBgProcessCallback {
    /**
     * 异步执行函数 该函数内部的执行代码为异步执行，这里处理完会返回数据对象，并回调 onPostExecute函数
     *
     * @param reqCode 请求标识，<{@link CBgProcessTask}构造函数参数>
     * @param item
     * @return
     */
    Object doInBackground(int reqCode, Object... item);

    /**
     * 当doInBackground在执行之前，该函数负责处理准备执行数据，这里会初始化各种数据项
     *
     * @param reqCode
     */
    void onPreExecute(int reqCode);

    /**
     * 任务进度更新反馈函数，通过publishProgress 实现对应的处理函数
     *
     * @param reqCode
     * @param values
     */
    void onProgressUpdate(int reqCode, Object... values);

    /**
     * doInBackground执行获取数据完成后，正常进行数据的回调处理程序
     *
     * @param reqCode
     * @param obj
     */
    void onPostExecute(int reqCode, Object obj);

    /**
     * 异步操作取消 (目前取消事件 对应waitingDialog的取消事件)
     *
     * @param reqCode
     */
    void onRespCancel(int reqCode);
}
