// Stand-in for the Umeng update SDK's UpdateResponse: no update is ever offered here.
package com.umeng.update;

public class UpdateResponse {
}
