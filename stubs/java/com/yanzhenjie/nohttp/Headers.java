// Stand-in for NoHttp 1.1 (not served here): the response header fields.
package com.yanzhenjie.nohttp;

import java.util.HashMap;
import java.util.List;

public class Headers extends HashMap<String, List<String>> {
}
