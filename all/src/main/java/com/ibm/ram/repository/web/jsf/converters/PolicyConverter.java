/*
 * Converts Policy values for JSF select components, using the policy's ID as the string form.
 * getAsObject finds the first UISelectItems child and walks its list, accepting bare Policy
 * entries or SelectItems whose value is a Policy. It returns the first whose ID equals the
 * submitted text, and getAsString renders a policy as that same ID.
 */
package com.ibm.ram.repository.web.jsf.converters;

import com.ibm.ram.policy.Policy;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class PolicyConverter implements Converter {

    private static Logger logger = Logger.getLogger(PolicyConverter.class);

    public Object getAsObject(FacesContext fc, UIComponent cmp, String label) {
        List children = cmp.getChildren();
        UISelectItems selectItems = null;
        // Any child position is accepted, and the search stops at the first UISelectItems.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof UISelectItems) {
                selectItems = (UISelectItems) children.get(i);
                break;
            }
        }
        if (selectItems != null) {
            Object val = selectItems.getValue();
            if (val instanceof List) {
                List l = (List) val;
                for (int i = 0; i < l.size(); i++) {
                    Policy policy = null;
                    if (l.get(i) instanceof Policy) {
                        policy = (Policy) l.get(i);
                        // IDs compare exactly with equals, so the submitted text must be the ID
                        // string itself.
                        if (policy != null && policy.getID().equals(label)) {
                            return policy;
                        }
                    } else if (l.get(i) instanceof SelectItem) {
                        SelectItem selectItem = (SelectItem) l.get(i);
                        // A SelectItem entry's value is cast to Policy before its ID is compared.
                        if (((Policy) selectItem.getValue()).getID().equals(label)) {
                            return selectItem.getValue();
                        }
                    }
                }
            }
        }
        // No match leaves the submitted text as the result.
        logger.info("Could not convert to a Policy: " + label);
        return label;
    }

    public String getAsString(FacesContext fc, UIComponent cmp, Object policy) {
        // Null renders as the empty string, and any other value is cast to Policy.
        return ((policy != null) ? ((Policy) policy).getID() : "");

    }

}
