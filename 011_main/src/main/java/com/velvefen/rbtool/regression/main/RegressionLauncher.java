/*
 * Registers a NetBeans command-line option that takes a project directory and an output file,
 * loads the project, runs its syntax check and writes its configuration as XML to that file.
 * process checks the option's arguments and passes them to execute, which prints progress to the
 * environment's output stream and errors to its error stream. execute ends every run by throwing a
 * CommandException whose exit code reports the result: 0 on success, 1 on any failure.
 */
package com.velvefen.rbtool.regression.main;

import com.velvefen.rbtool.config.xml.utils.XMLConfigUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Configuration;

import java.io.File;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.lookup.ServiceProvider;

/**
 * The service registration lets the platform's lookup find this processor when it parses the
 * command line.
 */
@ServiceProvider(service = OptionProcessor.class)
public class RegressionLauncher extends OptionProcessor{

    /**
     * additionalArguments gives the option all remaining command-line words, so "-r /proj
     * /out.xml" yields ["/proj", "/out.xml"]; words past the second are ignored.
     */
    private static final Option RUN_TEST = Option.additionalArguments('r', "run-test");

    @Override
    protected Set<Option> getOptions() {
        return Collections.singleton(RUN_TEST);
    }

    @Override
    protected void process(Env env, Map<Option, String[]> values) throws CommandException {
        
        if(values.containsKey(RUN_TEST)) {
            String [] args = values.get(RUN_TEST);
            String path;
            String destinationPath;
            // A null array or a single argument fails here with exit code 1 before any file is
            // touched.
            if(args == null || args.length < 2){
                throw new CommandException(1, "Error: Missing path to project or output path");
            }
            else{
                path = args[0];
                destinationPath = args[1];
                execute(env, path, destinationPath);
            }
        }
    }

    private void execute(Env env, String path, String destinationPath) throws CommandException {
        PrintWriter err = new  PrintWriter(env.getErrorStream(), true);
        try {
            try (PrintWriter out = new  PrintWriter(env.getOutputStream(), true)) {
                //Check if path exists
                File projectDir = new File(path);
                if(projectDir.exists() == false){
                    err.println("Error! Project on specified path does not exist.");
                    throw new CommandException(1);
                }
                //check path
                FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile(projectDir));
                if (fo == null) {
                    err.println("File doesn't exist on disk: " + path);
                    throw new CommandException(1);
                }
                //load project
                RBProject project = (RBProject) ProjectManager.getDefault().findProject(fo);
                if (project == null) {
                    err.println("RB project is not valid: " + path);
                    throw new CommandException(1);
                }
                
                out.println("Starting project upload: " + fo.getPath());
                Configuration configuration = project.getConfiguration();
                // Create result XML file
                File f = new File(destinationPath);

                // The syntax check runs before the XML export.
                ProgressHandle ph = null;
                project.syntaxCheck(ph, false);
                XMLConfigUtils.createXMLConfiguration(project, configuration, f, true, false, null);
                out.println("Output for regression test is created");
                
                // Exit code 0 signals success to the command line
                throw new CommandException(0);
            }
        }catch (CommandException ce) {
            // Rethrowing keeps each deliberate exit code, including the success code 0, from being
            // caught by the Throwable handler below and turned into 1.
            throw ce;
        } catch (Throwable t) {
            // The error writer is declared before the try block and left open, so it is used to
            // report the failure.
            err.println("[FATAL] Unexpected error occurred:");
            t.printStackTrace(err);
            throw new CommandException(1);
        }
    }
}
