package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;

public class DefaultRepositoryAccessFactory implements IRepositoryAccess.IRepositoryAccessFactory
{
  private IRepositoryAccess.RepositoryAccessFactoryDelegate.RepositoryAccessFactoryHelper helper;

  public DefaultRepositoryAccessFactory(IRepositoryAccess.RepositoryAccessFactoryDelegate.RepositoryAccessFactoryHelper helper)
  {
    this.helper = helper;
  }

  public IRepositoryAccess getInstance()
  {
    // One repository per session: it is created on first use and stored through the helper.
    IRepositoryAccess repo = helper.getSessionRepo();

    if (repo == null)
    {
      repo = new RAMSchemaAccess();

      helper.setSessionRepo(repo);
    }

    return repo;
  }

  /**
   * This method assumes that the resourceSet passed in has the uriConverter from the repository created via the
   * IRepositoryAccess
   * 
   * @return the repository access of the resource set's uri converter, or null if there is none
   */
  public IRepositoryAccess getInstance(ResourceSet rset)
  {
    URIConverter uriconv = rset.getURIConverter();
    // Any other converter, including a missing one, gives null.
    if (uriconv instanceof RAMURIConverterImpl)
      return ((RAMURIConverterImpl) uriconv).getRepositoryAccess();

    return null;
  }

  public IRepositoryAccess createInstance()
  {
    // Always returns a new instance, which is not stored in the session.
    return new RAMSchemaAccess();
  }
}
