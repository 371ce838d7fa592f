// Plain stand-in for the China Telecom account SDK (a carrier sign-in service that cannot run here):
// every result, as the SDK's JSON text {"result":code,"msg":...,"data":{...}}.
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String data);
}
