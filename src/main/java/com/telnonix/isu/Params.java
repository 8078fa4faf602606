package com.telnonix.isu;

import java.util.HashMap;

/**
 * Named values sent with a request, such as the identity fields Utils.prepareParams puts.
 */
public class Params extends HashMap<String, Object> {
}
