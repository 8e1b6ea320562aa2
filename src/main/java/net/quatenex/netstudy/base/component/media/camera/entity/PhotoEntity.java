package net.quatenex.netstudy.base.component.media.camera.entity;

/**
 * 连拍列表的一格：path为照片文件（空位为null）；status：0处理中，1完成，-1失败
 */
public class PhotoEntity {
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_FAIL = -1;

    private String path;
    private int status;
    /** 1为可拍照的空位 */
    private int type;

    public PhotoEntity(String path, int status, int type) {
        this.path = path;
        this.status = status;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
