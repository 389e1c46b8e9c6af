package pagecode.admin.repository;

import com.ibm.ram.repository.core.ImportExportManager;
import com.ibm.ram.repository.core.ImportExportManager.ImportInput;
import com.ibm.ram.repository.core.ImportModelException;

import javax.faces.application.FacesMessage;

/**
 * Backing bean of the page that imports a library stored by the tools page. The tools page hands
 * the library over in the session under "import_lib_import_input".
 */
public class ImportLibrary extends RepositoryAdministrationPageCodeBase {

	/**
	 * The import input of a stored library, as the session keeps it for the import page.
	 */
	public static class ImportLibraryInput {

		private final ImportInput importInput;

		public ImportLibraryInput(ImportInput importInput) {
			this.importInput = importInput;
		}

		public ImportInput getImportInput() {
			return importInput;
		}
	}

	/**
	 * @return the library the tools page stored, or null when none waits
	 */
	public ImportInput getImportInput() {
		ImportLibraryInput input = (ImportLibraryInput) getSessionScope().get("import_lib_import_input"); //$NON-NLS-1$
		return input == null ? null : input.getImportInput();
	}

	/**
	 * Loads the stored library into the repository.
	 */
	public String doImport() {
		try {
			new ImportExportManager(getRAMUser()).loadLibrary(getImportInput());
			return "importLibrarySuccess"; //$NON-NLS-1$
		} catch (ImportModelException e) {
			getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), null));
			return null;
		}
	}
}
