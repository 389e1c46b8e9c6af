package pagecode.admin.repository;

import com.ibm.ram.repository.core.ImportExportManager.ImportInput;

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
}
