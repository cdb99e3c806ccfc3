package tsou.bean;

/**
 * 我的分享
 */
public class ShareBean {
}
