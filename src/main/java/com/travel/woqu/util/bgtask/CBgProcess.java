/*
 * No-op IBgProcessCallback adapter: subclasses override only the stages they need, and every other
 * stage does nothing.
 */
package com.travel.woqu.util.bgtask;

/**
 * 后台异步实现类 <{@link com.travel.woqu.util.bgtask.IBgProcessCallback}
 * 这种多类型返回值回调的处理函数是为了方便使用多获取个异步回调操作，并且同时可以将对应的操作放到一起，避免分散在
 * 各个子函数里面
 */
public class CBgProcess implements IBgProcessCallback{

    @Override
    public Object doInBackground(int reqCode, Object... params) {
        // Unless this is overridden, the task finishes with a null result.
        return null;
    }

    @Override
    public void onPreExecute(int reqCode) {

    }

    @Override
    public void onProgressUpdate(int reqCode, Object... progress) {

    }

    @Override
    public void onPostExecute(int reqCode, Object obj) {

    }

    @Override
    public void onRespCancel(int reqCode) {

    }
}
