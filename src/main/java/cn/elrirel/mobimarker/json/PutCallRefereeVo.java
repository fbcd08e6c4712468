/*
 * Serializable holder carrying a single id string and nothing else.
 */
package cn.elrirel.mobimarker.json;

import java.io.Serializable;

public class PutCallRefereeVo implements Serializable {

    private static final long serialVersionUID = 7813309763918946266L;

    public String id;

}
