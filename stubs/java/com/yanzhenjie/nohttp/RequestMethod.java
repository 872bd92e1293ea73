// Stand-in for NoHttp 1.1 (not served here): the HTTP methods used.
package com.yanzhenjie.nohttp;

/**
 * Only GET and POST exist here, unlike NoHttp, whose RequestMethod also has PUT, DELETE, HEAD and
 * others.
 */
public enum RequestMethod {
    GET, POST
}
