package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Base for render tests. Every helper resolves through the current FacesContext, so these work
 * only while a JSF request is active.
 */
public abstract class RenderTestBase implements IRenderTest {
	
	/**
	 * utility method to return the FacesContext
	 * @return the FacesContext
	 */
	protected FacesContext getFacesContext() {
		return FacesContext.getCurrentInstance();
	}

	/**
	 * Utility method to return a managed bean based on
	 * the value binding string
	 * @param valueBindingString a jsf binding string (e.g. "#{managedbeanname}")
	 * @return a managed bean
	 */
	public Object getManagedBean(String valueBindingString)
	{
		// Creates a new binding on every call, so nothing is cached between requests.
		return getValueBinding(valueBindingString).getValue(getFacesContext());
	}
	
	/**
	 * Utility method to return a ValueBinding based on
	 * the String given
	 * @param valueBinding a value binding string (e.g. "#{valuebinding}")
	 * @return a valueBinding
	 */
	public ValueBinding getValueBinding(String valueBinding)
	{
		return getFacesContext().getApplication().createValueBinding(valueBinding);
	}
	
	/**
	 * Utility method to return the logged in user
	 * @return the logged in user
	 */
	protected IUser getRAMUser()
	{
		// "#{loginUser}" must resolve to a Login bean, which render tests then compare by the user
		// object it returns.
		Login login = (Login)getManagedBean("#{loginUser}");
		return login.getUser();
	}
	
    /**
     * Attributes put here last only for the current request, which lets tests share loaded data
     * within one page render.
     */
    protected Map getRequestScope() {
	Map map = (Map) getFacesContext().getApplication()
		.createValueBinding("#{requestScope}").getValue(
			getFacesContext());
	return map;
    }	
    
	/**
	 * Attributes here persist across requests for the same session.
	 */
	protected Map getSessionScope() {
		return (Map)getFacesContext().getApplication().createValueBinding("#{sessionScope}").getValue(getFacesContext());
	}

}
