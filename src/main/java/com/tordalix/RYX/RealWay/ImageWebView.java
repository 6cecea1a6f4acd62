/*
 * Builds an HTML page as one string: the image file, a hidden popup bubble, a script, and one
 * absolutely positioned clickable marker for each entry of dataList. Each entry's "x" and "y" are
 * parsed as doubles to place its marker, and its "name" goes into a JavaScript array that the
 * bubble shows when that marker is tapped. The script calls methods on a JavaScript object named
 * androidjs, so the page expects the host to provide that object. A null list yields an empty
 * string and no page.
 */
package com.tordalix.RYX.RealWay;

import com.tordalix.RYX.SysApplication;

import java.util.HashMap;
import java.util.List;

public class ImageWebView {
    /**
     * sysApplication is not read. A non-null dataList must hold at least one entry, because entry
     * 0 sets the popup position and the scroll target; an empty list throws
     * IndexOutOfBoundsException. A missing or non-numeric "x" or "y" makes Double.parseDouble
     * throw.
     */
    public String getHtml(SysApplication sysApplication, String imgFile,
                          List<HashMap<String, String>> dataList) {
        if (dataList != null) {
            // These are body margins in pixels. top and left are also added to every marker's
            // offset, so the markers stay aligned with the image that the margin shifts.
            int top = 400;
            int left = 80;
            int right = 80;
            int bottom = 0;
            StringBuffer html = new StringBuffer();
            html.append("<html> ");
            html.append("<head> ");
            html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
            html.append("<meta name=\"viewport\" content=\"initial-scale=0.8,minimum-scale=0.5 \" /> ");
            html.append("</head> ");

            // onload runs initial(), which hides the popup until a marker is tapped. The image's
            // onclick calls initial() too, so tapping the picture hides the bubble again.
            html.append("<body onload=\"initial()\""
                    + "style=\"margin-top:" + top + "px;" + "margin-left:"
                    + left + "px;" + "margin-bottom:" + bottom + "px;"
                    + "margin-right:" + right + "px;+\""
                    + "background-image:url('file:///android_res/raw/test.png';background-repeat=not-repeat);\""
                    + "\"> ");

            // The popup after the image starts at entry 0's y minus 120 and x minus 135, which is
            // half its 270px width. For x=300 and y=500 it sits at left 165px and top 380px.
            html.append("<img onclick=\"initial()\" src=\"file://" + imgFile
                    + "\"/>");

            // popup bubble shown above the selected point
            html.append("<div id =\"win\""
                    + " style =\""
                    + "top:"
                    + (Double
                    .parseDouble(dataList.get(0).get("y"))
                    - 120)
                    + "px;"
                    + "left:"
                    + (Double
                    .parseDouble(dataList.get(0).get("x"))
                    - 135)
                    + "px;"
                    + "position:absolute;"
                    + "width:270px; "
                    + "height:70px; "
                    + "z-index:10;"
                    + "\">");
            // This wrapper holds the bubble image. setWin also stores the tapped marker's id in
            // its value property.
            html.append("<div id=\"pointId\" style=\"" + "position:relative;"
                    + "\">");
            html.append("<img" + " style=\"" + "top:"
                    + "0px; " + "left:0px; "
                    + "position:absolute;"
                    + "width:270px;" + "height:70px;"
                    + "\"" + " width=" + "\""
                    + "270px" + "\"" + " height="
                    + "\"" + "70px" + "\""
                    + " src=\""
                    + "file:///android_res/raw/bubble.png"
                    + "\"" + "/>" + "</div>");

            // The placeholder text is replaced by setWin with the tapped marker's name.
            html.append("<font id=\"txt\" size=\"5\" color=\"white\""
                    + " style=\""
                    + "text-align:center;"
                    + " width:270px;"
                    + "top:15px"
                    + ";"
                    + " position:absolute;" + "\"" + ">" + "123456789" +
                    "</font>");
            html.append("</div>");

            html.append("</div>");
            html.append("<SCRIPT LANGUAGE=\"javascript\">");
            html.append("var win = document.getElementById('win');");
            html.append("var txt = document.getElementById('txt');");

            // Names are pushed in list order, so names[k] belongs to the marker with id k+1.
            // escapeJs stops a quote, backslash, line break or '<' in a name from breaking out of
            // the string literal.
            html.append("var names = new Array();");
            for (int i = 0; i < dataList.size(); i++) {
                html.append("names.push('" + escapeJs(dataList.get(i).get("name")) + "');");
            }

            html.append("function initial(){");
            html.append("win.style.display = 'none';");
            html.append("}");

            // setWin gets the tapped marker div and uses obj.id - 1 as the index into names. Names
            // longer than 6 characters get font size 3, shorter ones size 5. The bubble is moved
            // 25px right of the marker and 70px up, then centred on half the width difference and
            // raised by the marker's height. Finally the host is told the id through
            // androidjs.ChangeClick.
            html.append("function setWin(obj){");
            html.append("document.getElementById('pointId').value = obj.id;");
            html.append("txt.innerHTML = names[obj.id - 1];");
            html.append("txt.size = names[obj.id - 1].length>6?3:5;");
            html.append("var left = obj.style.left;");
            html.append("var top = obj.style.top;");
            html.append("left = left.replace('px','') - 0 + 25 + " + "'px';");
            html.append("top = top.replace('px','') - 0 - 70 + " + "'px';");
            html.append("win.style.left = left.replace('px','')-(win.style.width.replace('px','')-obj.style.width.replace('px',''))/2+'px';");
            html.append("win.style.top=top.replace('px','')-obj.style.height.replace('px','')+" + "'px';");
            html.append("win.style.display=" + "'';");
            html.append("androidjs.ChangeClick(obj.id);");
            html.append("}");
            // updatepoint1 and updatepoint2 switch the image of marker IMG+index between the two
            // point icons. index is 1-based, like the marker ids.
            html.append("function updatepoint1(index){");
            html.append("document.getElementById('IMG'+ index).src = 'file:///android_res/raw/icon_point2.png';");
            html.append("}");
            html.append("function updatepoint2(index){");
            html.append("document.getElementById('IMG'+ index).src = 'file:///android_res/raw/icon_point.png';");
            html.append("}");
            // update calls androidjs.text() and then scales marker 2's image from its 46x66 base,
            // so zoomsize 2 gives 92x132.
            html.append("function update(zoomsize){");

            html.append("androidjs.text();");
            html.append("document.getElementById('IMG'+ 2).width = 46*zoomsize;");
            html.append("document.getElementById('IMG'+ 2).height = 66*zoomsize;");

            html.append("document.getElementById('TEXT'+ 2).top = 50*zoomsize;");
            html.append("document.getElementById('TEXT'+ 2).left = 50*zoomsize;");

            html.append("}");

            // scrollcenter scrolls by the same two offsets from entry 0 that place the popup at
            // start.
            html.append("function scrollcenter(){");
            html.append("window.scrollTo("
                    + (Double.parseDouble(dataList.get(0).get("y")) - 120)
                    + ","
                    + (Double.parseDouble(dataList.get(0).get("x")) - 135) + ");");
            html.append("}");
            html.append("</SCRIPT>");
            // one clickable marker per point, ids start at 1
            for (int i = 0; i < dataList.size(); i++) {
                // The marker div's id is i+1, which setWin reads back. Its top is the top margin
                // plus y minus 56, and its left is the left margin plus x minus 22. For x=300 and
                // y=500 that gives top 844px and left 358px.
                html.append("<div id=\"" + (i + 1) + "\" onclick=\"setWin(this)\"" + " style=\""
                        + "top:"
                        + (top + (Double.parseDouble(dataList.get(i).get("y")) - 56))
                        + "px;" + "left:"
                        + (left + (Double.parseDouble(dataList.get(i).get("x")) - 22))
                        + "px;" + "position:absolute;"
                        + "\">");
                html.append("<div style=\"position:relative;" + "width:46px;"
                        + "height:66px;" + "\" >");
                // The IMG ids are what updatepoint1, updatepoint2 and update look up.
                html.append("<img" + " id=\"IMG" + (i + 1)
                        + "\" width=\"" + "66px" + "\""
                        + " height=\"" + "66px" + "\""
                        + " src=\""
                        + "file:///android_res/raw/icon_point.png" + "\">");
                html.append("</div>");
                html.append("</div>");
            }

            html.append("</body>");
            html.append("</html>");
            // The whole page is also written to standard output before it is returned.
            System.out.println(html.toString());
            return html.toString();
        } else {
            return "";
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // String.valueOf turns a null name into the text "null". Backslashes are escaped first so
        // that the backslashes added by the later replacements are not doubled. '<' becomes \x3c
        // so a name holding "</script>" cannot end the script block.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("<", "\\x3c");
    }
}
