// Stand-in for the Umeng social share SDK's UMediaObject: what setShareMedia takes.
package com.umeng.socialize.media;

public interface UMediaObject {
}
