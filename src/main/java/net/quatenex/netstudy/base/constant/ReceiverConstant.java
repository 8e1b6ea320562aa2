package net.quatenex.netstudy.base.constant;

/**
 * Broadcast action strings. The sending and receiving sides must use the same value. The shared
 * net.quatenex.netstudy.receiver. prefix keeps these apart from actions used by other apps.
 */
public class ReceiverConstant {
  public static final String RECEIVE_NEWS = "net.quatenex.netstudy.receiver.news";//广播传递消息的个数
  public static final String RECEIVER_CACHE_SINGSOUND_TOKEN = "net.quatenex.netstudy.receiver.cache.singsound.token";
  public static final String RECEIVER_SMALL_OPERATE = "net.quatenex.netstudy.receiver.small.operate";//查看大图页面
  public static final String RECEIVER_UPLOAD_PIC_FINISH = "net.quatenex.netstudy.receiver.upload.pic.finish";//完成上传图片的操作；
  public static final String RECEIVER_CHANGE_REGION = "net.quatenex.netstudy.receiver.change.region";// 修改地址连接
  public static final String RECEIVER_RECYCLEVIEW_SCROLLSTATE = "net.quatenex.netstudy.receiver.recycleview.scrollstate";

}
