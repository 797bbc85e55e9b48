/*
 * A Callable that runs a project copy later. When invoked, it asks the owning ProjectSaver to
 * writeChanges from fromProject into toProject and returns TRUE, and any exception from
 * writeChanges propagates out of call.
 */
package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.util.concurrent.Callable;

class ProjectCopyTask implements Callable<Boolean> {
	final VideoProject fromProject;
	final ProjectSaver owner;
	final VideoProject toProject;

	ProjectCopyTask(ProjectSaver owner, VideoProject fromProject, VideoProject toProject) {
		this.owner = owner;
		this.fromProject = fromProject;
		this.toProject = toProject;
	}

	public Boolean call() throws Exception {
		this.owner.writeChanges(this.fromProject, this.toProject);
		return Boolean.TRUE;
	}
}
