package com.home.entry;

import java.io.Serializable;

/**
 * A recruitment entry of the search result (recruit list).
 */
public class HomeWorkResp implements Serializable {
}
