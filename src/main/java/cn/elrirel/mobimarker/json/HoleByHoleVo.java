/*
 * Holds one hole's number, type and score, each stored as a string.
 */
package cn.elrirel.mobimarker.json;

import java.io.Serializable;

public class HoleByHoleVo implements Serializable {

    private static final long serialVersionUID = -2196986446099697810L;

    public String hole;
    public String type;
    public String score;

}
