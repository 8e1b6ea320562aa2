package pelbezo.mtmgr;

/**
 * 登录/加入课堂等操作的结果: response 为结果码(0 成功), 其余为随结果码带回的参数.
 */
public class RetInfo {
    public int response = 0;
    public int intParam = 0;
    public int intParam2 = 0;
    public String strParam = "";
}
