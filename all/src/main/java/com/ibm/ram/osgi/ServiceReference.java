package com.ibm.ram.osgi;

/**
 * Service reference
 * 
 * 
 */
public class ServiceReference {

	protected boolean extend;
	protected boolean multiple;
	protected boolean optional;
	protected String interfaceName;
	protected String availability;
	protected String filter;


	/**
	 * Returns the stored filter as set, unlike getFilter, which builds one from the interface
	 * name.
	 */
	public String getRawFilter() {
		return filter;
	}


	public void setRawFilter(String rawFilter) {
		this.filter = rawFilter;
	}


	private static String MANDATORY = "(mandatory:<*service)";


	
	/**
     * Sets availability
     * @param availability
     */
    public void setAvailability(String availability) {
    	this.availability= availability;
    }
	
	
	/**
	 * Get service interface
	 * 
	 * @return service interface
	 */
	public String getInterface() {
		return interfaceName;
	}

	/**
	 * Set service interface name
	 * 
	 * @param interfaceName
	 */
	public void setInterface(String interfaceName)
	{
		this.interfaceName = interfaceName;
	}

	/**
	 * Get the multiple flag
	 * 
	 * @return the multiple flag
	 */
	public boolean isMultiple() 
	{
		return multiple;
	}

	
	/**
	 * Set the multiple flag
	 * 
	 * @param multiple
	 */
	public void setMultiple(boolean multiple){
		this.multiple = multiple;
	}
	
	
	/**
	 * Whether the availability is optional
	 * 
	 * @return true if the availability is "optional"
	 */
	public boolean isOptional(){

		boolean isOptional = false;
		
		// Only the exact string "optional" counts; availability must be set first, since its value
		// is dereferenced here.
		if (availability.equals("optional")) {
			isOptional = true;
		}
		
		return isOptional;
	}

	public boolean isExtend() {
		return extend;
	}

	public void setExtend(boolean extend) {
		this.extend = extend;
	}

	/**
	 * Get filter
	 * 
	 * @return filter
	 */
	public String getFilter(){
		// Example: for interface a.B the result is
		// "(&(service=service)(objectClass=a.B)(mandatory:<*service))". A null interface appears
		// as the text "null".
		StringBuilder filter = new StringBuilder("("); //$NON-NLS-1$
		filter.append("&"); //$NON-NLS-1$
		filter.append("("); //$NON-NLS-1$
		filter.append("service"); //$NON-NLS-1$
		filter.append("="); //$NON-NLS-1$
		filter.append("service"); //$NON-NLS-1$
		filter.append(")"); //$NON-NLS-1$
		filter.append("("); //$NON-NLS-1$
		filter.append("objectClass"); //$NON-NLS-1$
		filter.append("="); //$NON-NLS-1$
		filter.append(getInterface());
		filter.append(")"); //$NON-NLS-1$
		filter.append(MANDATORY);
		filter.append(")"); //$NON-NLS-1$
		return filter.toString();
	}

	/**
	 * Get service comment
	 * 
	 * @return service comment
	 */
	public String getComment() {
		// Example: for interface a.B the result is "Requires service with attributes
		// {service=service,objectClass=a.B}".
		StringBuilder comment = new StringBuilder();
		comment.append("Requires service with attributes {"); //$NON-NLS-1$
		comment.append("service"); //$NON-NLS-1$
		comment.append("="); //$NON-NLS-1$
		comment.append("service"); //$NON-NLS-1$
		comment.append(","); //$NON-NLS-1$
		comment.append("objectClass"); //$NON-NLS-1$
		comment.append("="); //$NON-NLS-1$
		comment.append(getInterface());
		comment.append("}"); //$NON-NLS-1$
		return comment.toString();
	}

}
