// Stand-in for the platform enum kd.bos.lang.Lang: the stand-in speaks zh_CN only.
package kd.bos.lang;

public enum Lang {
    zh_CN
}
