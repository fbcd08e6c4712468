/*
 * Serializable holder for a single telephone number string.
 */
package cn.elrirel.mobimarker.json;

import java.io.Serializable;

public class PhoneVo implements Serializable {

    private static final long serialVersionUID = -4930173036480022143L;

    public String tel;
}
