/*
 * Runs work with a stored class loader set as the current thread's context loader, then restores
 * the thread's previous loader. The loader comes from the creating thread, falling back to the
 * system loader, or is passed in; the adapter wraps a plain Runnable as doRun.
 */
package com.ibm.ram.cache;

public abstract class ContextRunnable implements Runnable {
	
	public static class ContextRunnableAdapter extends ContextRunnable 
	{
		private final Runnable r;
	
		public ContextRunnableAdapter(Runnable r)
		{
			this.r = r;
		}
	
		public ContextRunnableAdapter(Runnable r, ClassLoader context) {
			super(context);
			this.r = r;
		}

		@Override
		protected final void doRun() 
		{
			r.run();
		}
	}

	private ClassLoader context;
	
	public ContextRunnable() {
		this.context = Thread.currentThread().getContextClassLoader();
		if( this.context == null )
			this.context = ClassLoader.getSystemClassLoader();
	}

	public ContextRunnable(ClassLoader context) {
		// Unlike the no-argument constructor, a null loader is kept as given.
		this.context = context;
	}
	
	public void setContext(ClassLoader context) {
		this.context = context;
	}
	
	public ClassLoader getContext() {
		return context;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// Saved so the finally block restores it even if doRun throws, leaving the thread as it
		// was.
		ClassLoader current = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(context);
			doRun();
		} finally {
			Thread.currentThread().setContextClassLoader(current);
		}
	}

	/**
	 * The work to run while the stored context class loader is set on the current thread.
	 */
	protected abstract void doRun();
}
