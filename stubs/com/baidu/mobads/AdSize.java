package com.baidu.mobads;

/**
 * Stand-in for Baidu mobads' AdSize: the kind of ad a view shows.
 */
public enum AdSize {
    Banner
}
